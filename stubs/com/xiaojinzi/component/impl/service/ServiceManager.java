// Stand-in for the Component router's ServiceManager (com.xiaojinzi.component, not served by any
// registry): only the members this app calls.
package com.xiaojinzi.component.impl.service;

import androidx.annotation.Nullable;

public class ServiceManager {

    /** The registered implementation of the service, or null when no module registers one. */
    @Nullable
    public static <T> T get(Class<T> serviceClass) {
        return ServiceCenter.getInstance().get(serviceClass);
    }
}
