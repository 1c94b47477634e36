/*
 * Routes a debounced click to the user-login fragment's protocol-declined handler, using the
 * dialog given at construction.
 */
package app.login.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.login.fragment.UserLoginFragment;
import com.lib.base.listener.DebounceOnClickListener;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

public final class UserLoginDialogClickListener implements DebounceOnClickListener {
    private final UserLoginFragment loginFragment;
    private final IDialog dialog;

    public UserLoginDialogClickListener(UserLoginFragment loginFragment, IDialog dialog) {
        this.loginFragment = loginFragment;
        this.dialog = dialog;
    }

    @Override
    public final void doClick(View view) {
        loginFragment.onProtocolDeclined(dialog, view);
    }

    @Override
    public void onClick(View v) {
        // When the shared click history says the last taps were too close, this returns without
        // calling doClick, so onProtocolDeclined is skipped for that tap.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
