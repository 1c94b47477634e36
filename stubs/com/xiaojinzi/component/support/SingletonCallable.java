// Part of the stand-in for the Component router (com.xiaojinzi.component, not served by any
// registry): the creator a generated service registration stores for a singleTon service; it
// creates the implementation once and hands back the same instance afterwards.
package com.xiaojinzi.component.support;

import java.util.concurrent.Callable;

public abstract class SingletonCallable<T> implements Callable<T> {

    private volatile T instance;

    public abstract T getRaw();

    @Override
    public T call() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = getRaw();
                }
            }
        }
        return instance;
    }
}
