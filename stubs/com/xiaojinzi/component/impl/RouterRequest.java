// Stand-in for the Component router's RouterRequest (com.xiaojinzi.component, not served by any
// registry): one navigation as the interceptors see it. Interceptors may add extras to bundle
// before they proceed.
package com.xiaojinzi.component.impl;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

public class RouterRequest {

    @Nullable
    public final Context context;
    @Nullable
    public final Fragment fragment;
    public final String host;
    public final String path;
    /** Extras the started Activity receives. */
    public final Bundle bundle;
    public final List<Integer> intentFlags;
    @Nullable
    public final Integer requestCode;

    RouterRequest(@Nullable Context context, @Nullable Fragment fragment, String host, String path,
                  Bundle bundle, List<Integer> intentFlags, @Nullable Integer requestCode) {
        this.context = context;
        this.fragment = fragment;
        this.host = host;
        this.path = path;
        this.bundle = bundle;
        this.intentFlags = intentFlags;
        this.requestCode = requestCode;
    }

    /** The context given to Router.with(...), the fragment's context, or null for Router.with(). */
    @Nullable
    public Context getRawContext() {
        if (context != null) {
            return context;
        }
        return fragment == null ? null : fragment.getContext();
    }

    /** "host/path", the key routes are registered under. */
    public String getRouterKey() {
        return host + "/" + path;
    }
}
