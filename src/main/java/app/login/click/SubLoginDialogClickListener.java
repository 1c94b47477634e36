/*
 * Dismisses the sub-login dialog through the fragment's static dismissDialog once a click passes
 * the debounce check. No fragment is held, because the call is static and needs only the dialog.
 */
package app.login.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.login.fragment.SubLoginFragment;
import com.lib.base.listener.DebounceOnClickListener;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

public final class SubLoginDialogClickListener implements DebounceOnClickListener {

    private final IDialog dialog;

    public SubLoginDialogClickListener(IDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void doClick(View view) {
        SubLoginFragment.dismissDialog(dialog, view);
    }

    @Override
    public void onClick(View v) {
        // A recent accepted tap on any other debounced view can also make this click be dropped.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
