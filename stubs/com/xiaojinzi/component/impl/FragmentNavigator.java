// Stand-in for the Component router's fragment navigator (com.xiaojinzi.component, not served by
// any registry): only the members this app calls.
package com.xiaojinzi.component.impl;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xiaojinzi.component.impl.fragment.FragmentCenter;
import com.xiaojinzi.component.support.Function1;

public class FragmentNavigator {

    private final String fragmentName;
    private final Bundle bundle = new Bundle();

    FragmentNavigator(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    /** A new Fragment from the registered creator, or null when nothing has that name. */
    @Nullable
    public Fragment navigate() {
        Function1<Bundle, Fragment> creator = FragmentCenter.getInstance().get(fragmentName);
        if (creator == null) {
            return null;
        }
        return creator.apply(bundle);
    }
}
