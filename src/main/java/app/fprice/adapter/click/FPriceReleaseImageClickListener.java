/*
 * Passes a click on a release image page to the pager adapter's onImageClick, together with the
 * page position and the clicked view.
 */
package app.fprice.adapter.click;

import android.view.View;

import com.nortatec.fprice.adapter.FPriceReleaseGoodsImagePagerAdapter;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseImageClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseImageClickListener implements DebounceOnClickListener {

    private final FPriceReleaseGoodsImagePagerAdapter adapter;
    /**
     * Stored as given and not range-checked here, so the adapter receives whatever index was
     * passed at construction.
     */
    private final int position;

    public FPriceReleaseImageClickListener(final FPriceReleaseGoodsImagePagerAdapter adapter,
                                           final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void doClick(final View v) {
        adapter.onImageClick(position, v);
    }

}
