// Stand-in for the Component router's ClassCache (com.xiaojinzi.component, not served by any
// registry): only the members this app uses. Keeps the instances the router creates from class
// names (registration classes, interceptors) so each is made once.
package com.xiaojinzi.component.cache;

import java.util.HashMap;
import java.util.Map;

public class ClassCache {

    private static final Map<Class<?>, Object> CACHE = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> clazz) {
        return (T) CACHE.get(clazz);
    }

    public static synchronized void put(Class<?> clazz, Object instance) {
        CACHE.put(clazz, instance);
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}
