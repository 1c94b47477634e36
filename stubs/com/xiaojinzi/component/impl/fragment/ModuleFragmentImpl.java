// Part of the stand-in for the Component router (com.xiaojinzi.component, not served by any
// registry): the base of the generated <Host>FragmentGenerated classes, which put each
// FragmentAnno name with its creator in fragmentMap.
package com.xiaojinzi.component.impl.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xiaojinzi.component.support.Function1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ModuleFragmentImpl {

    protected final Map<String, Function1<Bundle, ? extends Fragment>> fragmentMap = new HashMap<>();

    public void initMap() {
        fragmentMap.clear();
    }

    public abstract String getHost();

    public Map<String, Function1<Bundle, ? extends Fragment>> getFragmentMap() {
        return Collections.unmodifiableMap(fragmentMap);
    }
}
