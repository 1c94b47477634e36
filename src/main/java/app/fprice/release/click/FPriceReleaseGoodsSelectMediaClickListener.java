/*
 * Forwards each click to the release goods fragment's onSelectMediaClick and passes the clicked
 * view along unchanged.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseGoodsSelectMediaClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseGoodsSelectMediaClickListener implements DebounceOnClickListener {

    /**
     * Fixed at construction, so a listener built for one fragment instance always calls back into
     * that same instance.
     */
    private final FPriceReleaseGoodsFragment fragment;

    public FPriceReleaseGoodsSelectMediaClickListener(final FPriceReleaseGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(final View v) {
        fragment.onSelectMediaClick(v);
    }

}
