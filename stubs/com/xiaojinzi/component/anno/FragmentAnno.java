// Stand-in for the Component router's FragmentAnno (com.xiaojinzi.component, not served by any
// registry): only the members this app uses. Names a Fragment (or its static factory taking a
// Bundle) so that Router.with(name).navigate() can create it.
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface FragmentAnno {

    String[] value();
}
