/*
 * Forwards each click to the release goods fragment's onAddDescribeImageClick with the clicked
 * view.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseGoodsAddDescribeImageClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseGoodsAddDescribeImageClickListener implements DebounceOnClickListener {

    /**
     * The only state this listener holds; it is fixed for the listener's life and dereferenced
     * without a null check.
     */
    private final FPriceReleaseGoodsFragment fragment;

    public FPriceReleaseGoodsAddDescribeImageClickListener(final FPriceReleaseGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(final View v) {
        fragment.onAddDescribeImageClick(v);
    }

}
