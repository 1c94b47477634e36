/*
 * Forwards each click to the release settings fragment's onPublishClick with the clicked view; the
 * listener keeps no state except the fragment.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSettingsFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseSettingsPublishClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseSettingsPublishClickListener implements DebounceOnClickListener {

    /**
     * Final and never null-checked, so a null fragment throws NullPointerException only when the
     * first click arrives.
     */
    private final FPriceReleaseSettingsFragment fragment;


    public FPriceReleaseSettingsPublishClickListener(final FPriceReleaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(final View v) {
        fragment.onPublishClick(v);
    }

}
