/*
 * Routes a click on the attribute dialog's close control to onCloseClick of the dialog fragment
 * captured at construction, through the doClick hook.
 */
package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSelectAttributeDialogFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseSelectAttributeCloseClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseSelectAttributeCloseClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSelectAttributeDialogFragment dialog;

    public FPriceReleaseSelectAttributeCloseClickListener(final FPriceReleaseSelectAttributeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void doClick(final View v) {
        // The dialog is never null-checked, so a null dialog fails here on click.
        dialog.onCloseClick(v);
    }

}
