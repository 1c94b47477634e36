/*
 * Routes a click on the attribute dialog's confirm control to onConfirmClick of the dialog
 * fragment captured at construction, through the doClick hook.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSelectAttributeDialogFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseSelectAttributeConfirmClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseSelectAttributeConfirmClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSelectAttributeDialogFragment dialog;

    public FPriceReleaseSelectAttributeConfirmClickListener(final FPriceReleaseSelectAttributeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void doClick(final View v) {
        // Same method name as the category confirm listener, but it targets the attribute dialog
        // type.
        dialog.onConfirmClick(v);
    }

}
