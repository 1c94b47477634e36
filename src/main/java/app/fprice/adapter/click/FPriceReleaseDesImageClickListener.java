/*
 * Forwards a click to the description image adapter's onDeleteClick, together with a position
 * fixed when the listener was built and the clicked view.
 */
package app.fprice.adapter.click;

import android.view.View;

import com.nortatec.fprice.adapter.FPriceReleaseGoodsDesImageAdapter;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseDesImageClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseDesImageClickListener implements DebounceOnClickListener {

    private final FPriceReleaseGoodsDesImageAdapter adapter;
    /**
     * Never updated after construction, so the adapter always receives the index as it was when
     * this listener was created.
     */
    private final int position;
    
    public FPriceReleaseDesImageClickListener(final FPriceReleaseGoodsDesImageAdapter adapter,
                                              final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void doClick(final View v) {
        adapter.onDeleteClick(position, v);
    }

}
