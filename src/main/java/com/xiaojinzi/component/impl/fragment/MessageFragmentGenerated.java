/*
 * Maps the fragment name "JDMessageHomeFragment" to a function that builds the message home
 * fragment from a Bundle, under the "message" host.
 */
package com.xiaojinzi.component.impl.fragment;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.Function1;

/**
 * Kept through code shrinking. "JDMessageHomeFragment" is made by the static factory
 * com.nortatec.message.fragment.MessageHomeFragment.newInstance(Bundle), the method carrying
 * @FragmentAnno.
 */
@Keep
@ComponentGeneratedAnno
public final class MessageFragmentGenerated extends ModuleFragmentImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        fragmentMap.put("JDMessageHomeFragment", new Function1<Bundle, Fragment>() {
            @Override
            public Fragment apply(Bundle bundle) {
                // The Bundle is handed on directly, so the fragment's arguments are exactly what
                // the caller passed, including null.
                return com.nortatec.message.fragment.MessageHomeFragment.newInstance(bundle);
            }
        });
    }

    @Override
    public String getHost(){
        // Matches the host that MessageModuleApplicationGeneratedDefault registers with
        // FragmentCenter.
        return "message";
    }

}
