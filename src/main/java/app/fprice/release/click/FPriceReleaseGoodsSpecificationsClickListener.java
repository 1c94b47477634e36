/*
 * Forwards each click to the release goods fragment's onSpecificationsClick with the clicked view.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseGoodsSpecificationsClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseGoodsSpecificationsClickListener implements DebounceOnClickListener {

    /**
     * Fixed at construction and dereferenced without a null check, so a null fragment throws
     * NullPointerException on the first click.
     */
    private final FPriceReleaseGoodsFragment fragment;

    public FPriceReleaseGoodsSpecificationsClickListener(final FPriceReleaseGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(final View v) {
        fragment.onSpecificationsClick(v);
    }

}
