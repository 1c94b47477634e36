/*
 * Routes each click to the release goods fragment's onCategoryClick with the clicked view; the
 * listener keeps no state except the fragment.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseGoodsCategoryClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseGoodsCategoryClickListener implements DebounceOnClickListener {

    /**
     * Final and never null-checked, so a null fragment throws NullPointerException on the first
     * click.
     */
    private final FPriceReleaseGoodsFragment fragment;

    public FPriceReleaseGoodsCategoryClickListener(final FPriceReleaseGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(final View v) {
        fragment.onCategoryClick(v);
    }

}
