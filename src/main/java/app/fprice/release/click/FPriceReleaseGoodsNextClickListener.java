/*
 * Sends each click to the release goods fragment's onNextClick with the clicked view; the listener
 * keeps no state except the fragment.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseGoodsNextClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseGoodsNextClickListener implements DebounceOnClickListener {

    private final FPriceReleaseGoodsFragment fragment;

    public FPriceReleaseGoodsNextClickListener(final FPriceReleaseGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(final View v) {
        // All handling is left to the fragment; this method adds no checks of its own.
        fragment.onNextClick(v);
    }

}
