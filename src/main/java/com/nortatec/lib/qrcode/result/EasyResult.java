/*
 * Gives callers one headless HolderFragment per fragment manager, looked up by a fixed tag and
 * added only when it is absent, so repeated calls reuse the same instance. The activity overload
 * uses the support manager. The fragment overload uses the child manager, which makes that
 * fragment the holder's parent.
 */
package com.nortatec.lib.qrcode.result;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * To get result of an activity easily.
 */
public class EasyResult {

    /**
     * The fragment TAG
     */
    public static final String TAG = "com.nortatec.lib.qrcode.result.HolderFragment";


    /**
     * Returns the holder fragment.
     */
    private HolderFragment findHolderFragment(FragmentManager fragmentManager) {
        return (HolderFragment) fragmentManager.findFragmentByTag(TAG);
    }

    public static HolderFragment get(FragmentActivity fragmentActivity) {
        EasyResult activityResultIr = new EasyResult();
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        return activityResultIr.getHolderFragment(fragmentManager);
    }

    private HolderFragment getHolderFragment(FragmentManager fragmentManager) {
        HolderFragment holderFragment = findHolderFragment(fragmentManager);
        if (holderFragment == null) {
            holderFragment = new HolderFragment();
            // commitAllowingStateLoss lets the add go through even after state is saved.
            // executePendingTransactions runs it at once, so the returned fragment is already
            // attached and the next lookup by TAG finds it.
            fragmentManager.beginTransaction().add(holderFragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return holderFragment;
    }

    public static HolderFragment get(Fragment fragment) {
        EasyResult activityResultIr = new EasyResult();
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        return activityResultIr.getHolderFragment(fragmentManager);
    }

}
