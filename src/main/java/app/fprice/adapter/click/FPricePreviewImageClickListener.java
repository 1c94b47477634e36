/*
 * Ties one preview item to its pager adapter, so a click on that item's view calls the adapter's
 * onVideoPlayClick with the item and the clicked view.
 */
package app.fprice.adapter.click;

import com.nortatec.fprice.adapter.FPricePreviewImagePagerAdapter;
import com.nortatec.fprice.bean.FPricePreviewItemBean;
import com.lib.base.listener.DebounceOnClickListener;

import android.view.View;

/**
 * FPricePreviewImageClickListener. 点击事件过滤
 *
 */

public final class FPricePreviewImageClickListener implements DebounceOnClickListener {

    private final FPricePreviewImagePagerAdapter adapter;
    /**
     * Captured once and never updated, so a page showing a different item needs its own listener
     * instance.
     */
    private final FPricePreviewItemBean item;

    public FPricePreviewImageClickListener(final FPricePreviewImagePagerAdapter adapter,
                                           final FPricePreviewItemBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void doClick(final View v) {
        adapter.onVideoPlayClick(item, v);
    }

}
