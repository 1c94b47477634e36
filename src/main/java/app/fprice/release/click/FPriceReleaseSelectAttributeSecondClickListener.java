package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSelectAttributeDialogFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseSelectAttributeSecondClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseSelectAttributeSecondClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSelectAttributeDialogFragment dialog;

    public FPriceReleaseSelectAttributeSecondClickListener(final FPriceReleaseSelectAttributeDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Here Second is confirm, while the category dialog uses Second for cancel, so the same number
     * means opposite actions.
     */
    @Override
    public final void doClick(final View v) {
        dialog.onConfirmClick(v);
    }

}
