/*
 * Routes a click on the category dialog's confirm control to onConfirmClick of the dialog fragment
 * captured at construction, through the doClick hook.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSelectCategoryDialogFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseSelectCategoryConfirmClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseSelectCategoryConfirmClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSelectCategoryDialogFragment dialog;

    public FPriceReleaseSelectCategoryConfirmClickListener(final FPriceReleaseSelectCategoryDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void doClick(final View v) {
        // Forwards the clicked view unchanged; a null dialog fails here, not at construction.
        dialog.onConfirmClick(v);
    }

}
