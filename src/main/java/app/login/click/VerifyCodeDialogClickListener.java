/*
 * Dismisses the verify-code dialog through the fragment's static dismissDialog after a click
 * passes the debounce check. Only the dialog is stored, because no fragment instance is needed.
 */
package app.login.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.login.fragment.VerifyCodeLoginFragment;
import com.lib.base.listener.DebounceOnClickListener;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

public final class VerifyCodeDialogClickListener implements DebounceOnClickListener {

    private final IDialog dialog;

    public VerifyCodeDialogClickListener(IDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void doClick(View view) {
        VerifyCodeLoginFragment.dismissDialog(dialog, view);
    }

    @Override
    public void onClick(View v) {
        // The debounce history is shared with every other debounced listener, not kept per button.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
