package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSelectAttributeDialogFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseSelectAttributeFirstClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseSelectAttributeFirstClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSelectAttributeDialogFragment dialog;

    public FPriceReleaseSelectAttributeFirstClickListener(final FPriceReleaseSelectAttributeDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * In the attribute dialog, First closes, while in the category dialog First confirms; the
     * numbers are not shared across dialogs.
     */
    @Override
    public final void doClick(final View v) {
        dialog.onCloseClick(v);
    }

}
