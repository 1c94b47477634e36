// Stand-in for the Component router's Router (com.xiaojinzi.component, not served by any
// registry): only the members this app calls. with(...) starts a navigation to a page; with(name)
// makes a registered Fragment.
package com.xiaojinzi.component.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class Router {

    /** No context: the page opens from the current Activity, or from the Application. */
    public static Navigator with() {
        return new Navigator(null, null);
    }

    public static Navigator with(Context context) {
        return new Navigator(context, null);
    }

    public static Navigator with(Fragment fragment) {
        return new Navigator(null, fragment);
    }

    /** A Fragment registered with FragmentAnno under this name. */
    public static FragmentNavigator with(String fragmentName) {
        return new FragmentNavigator(fragmentName);
    }
}
