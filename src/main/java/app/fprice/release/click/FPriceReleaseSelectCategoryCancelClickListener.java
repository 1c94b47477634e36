/*
 * Forwards clicks to the select category dialog fragment's onCancelClick with the clicked view;
 * the dialog decides how cancelling is handled.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSelectCategoryDialogFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseSelectCategoryCancelClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseSelectCategoryCancelClickListener implements DebounceOnClickListener {

    /**
     * Fixed at construction, so each dialog instance needs its own listener; it is never
     * null-checked before use.
     */
    private final FPriceReleaseSelectCategoryDialogFragment dialog;

    public FPriceReleaseSelectCategoryCancelClickListener(final FPriceReleaseSelectCategoryDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void doClick(final View v) {
        dialog.onCancelClick(v);
    }

}
