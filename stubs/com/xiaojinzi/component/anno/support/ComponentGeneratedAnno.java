// Stand-in for the Component router's ComponentGeneratedAnno (com.xiaojinzi.component, not served
// by any registry): marks the registration classes the annotation processing would generate.
package com.xiaojinzi.component.anno.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ComponentGeneratedAnno {
}
