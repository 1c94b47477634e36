// Stand-in for the Component router's ServiceAnno (com.xiaojinzi.component, not served by any
// registry): only the members this app uses. Registers a class as the implementation of the given
// service interfaces, found later through ServiceManager.get.
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ServiceAnno {

    Class<?>[] value();

    /** true: one instance is shared; false: every ServiceManager.get creates a new one. */
    boolean singleTon() default true;
}
