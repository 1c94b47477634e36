/*
 * Forwards each click to the release goods fragment's onAttributeClick with the clicked view.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.lib.base.listener.DebounceOnClickListener;

public final class FPriceReleaseGoodsAttributeClickListener implements DebounceOnClickListener {

    private final FPriceReleaseGoodsFragment fragment;

    public FPriceReleaseGoodsAttributeClickListener(final FPriceReleaseGoodsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Implements the doClick method that DebounceOnClickListener declares; it adds no checks, so
     * the fragment must be non-null.
     */
    @Override
    public final void doClick(final View v) {
        fragment.onAttributeClick(v);
    }

}
