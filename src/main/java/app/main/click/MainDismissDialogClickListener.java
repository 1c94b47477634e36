/*
 * Dismisses a main-screen dialog through MainActivity's static dismissDialog once a click passes
 * the shared debounce check. No activity reference is held.
 */
package app.main.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.main.activity.MainActivity;
import com.lib.base.listener.DebounceOnClickListener;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

public final class MainDismissDialogClickListener implements DebounceOnClickListener {

    private final IDialog dialog;

    public MainDismissDialogClickListener(IDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void doClick(View view) {
        MainActivity.dismissDialog(dialog, view);
    }

    @Override
    public void onClick(View v) {
        // A rejected tap is still recorded, so rapid repeated taps keep being ignored.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
