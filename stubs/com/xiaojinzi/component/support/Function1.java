// Part of the stand-in for the Component router (com.xiaojinzi.component, not served by any
// registry): the creator a generated fragment registration stores for each fragment name.
package com.xiaojinzi.component.support;

public interface Function1<T, R> {

    R apply(T t);
}
