// Stand-in for the Component router's InterceptorAnno (com.xiaojinzi.component, not served by any
// registry): only the members this app uses. Registers a RouterInterceptor under a name that
// routes list in RouterAnno.interceptorNames or Navigator.interceptorNames.
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface InterceptorAnno {

    String value();
}
