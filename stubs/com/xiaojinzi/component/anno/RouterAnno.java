// Stand-in for the Component router's RouterAnno (com.xiaojinzi.component, not served by any
// registry): only the members this app uses. Marks an Activity as the target of host/path.
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterAnno {

    /** The module host; empty means the host of the module the class belongs to. */
    String host() default "";

    String path();

    String desc() default "";

    /** Names of the interceptors (see InterceptorAnno) that run before the page opens. */
    String[] interceptorNames() default {};
}
