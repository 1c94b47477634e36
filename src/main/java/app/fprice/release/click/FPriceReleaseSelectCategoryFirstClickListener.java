package app.fprice.release.click;

import android.view.View;

import com.nortatec.fprice.fragment.FPriceReleaseSelectCategoryDialogFragment;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * FPriceReleaseSelectCategoryFirstClickListener. 点击事件过滤
 *
 */

public final class FPriceReleaseSelectCategoryFirstClickListener implements DebounceOnClickListener {

    private final FPriceReleaseSelectCategoryDialogFragment dialog;

    public FPriceReleaseSelectCategoryFirstClickListener(final FPriceReleaseSelectCategoryDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Category confirm is the First listener, the reverse of the attribute dialog where First
     * closes; keep this in mind when wiring buttons.
     */
    @Override
    public final void doClick(final View v) {
        dialog.onConfirmClick(v);
    }

}
