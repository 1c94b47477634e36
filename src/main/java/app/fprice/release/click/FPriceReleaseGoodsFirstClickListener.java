package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseGoodsFirstClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseGoodsFirstClickListener implements DebounceOnClickListener {

    private final FPriceReleaseGoodsFragment fragment;

    public FPriceReleaseGoodsFirstClickListener(final FPriceReleaseGoodsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * DebounceOnClickListener decides when this hook runs; this override only forwards the view to
     * onNextClick.
     */
    @Override
    public final void doClick(final View v) {
        fragment.onNextClick(v);
    }

}
