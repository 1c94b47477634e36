package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSelectCategoryDialogFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseSelectCategorySecondClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseSelectCategorySecondClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSelectCategoryDialogFragment dialog;

    public FPriceReleaseSelectCategorySecondClickListener(final FPriceReleaseSelectCategoryDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Cancel reaches the dialog through onCancelClick with the clicked view; the dialog reference
     * is final and captured once.
     */
    @Override
    public final void doClick(final View v) {
        dialog.onCancelClick(v);
    }

}
