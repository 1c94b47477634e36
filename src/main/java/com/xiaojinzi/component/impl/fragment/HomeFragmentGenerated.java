/*
 * Maps the fragment name "JDHomeFragment" to a function that builds the home tab fragment from a
 * Bundle, all under the "home" host.
 */
package com.xiaojinzi.component.impl.fragment;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.Function1;

/**
 * Kept through code shrinking. "JDHomeFragment" is made by the static factory
 * com.nortatec.home.fragment.HomeFragment.newInstance(Bundle), the method carrying @FragmentAnno.
 */
@Keep
@ComponentGeneratedAnno
public final class HomeFragmentGenerated extends ModuleFragmentImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        fragmentMap.put("JDHomeFragment", new Function1<Bundle, Fragment>() {
            @Override
            public Fragment apply(Bundle bundle) {
                // The Bundle goes straight to newInstance, so whatever arguments the caller
                // supplies, including null, reach the factory as they are.
                return com.nortatec.home.fragment.HomeFragment.newInstance(bundle);
            }
        });
    }

    @Override
    public String getHost(){
        // Matches the host that HomeModuleApplicationGeneratedDefault registers with
        // FragmentCenter.
        return "home";
    }

}
