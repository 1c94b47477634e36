/*
 * Sends a debounced click to the user-login fragment's protocol-agreed handler. It passes the
 * dialog, account and flag fixed at construction. Every accepted click forwards the same values,
 * so a different account needs a new listener.
 */
package app.login.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.login.fragment.UserLoginFragment;
import com.lib.base.listener.DebounceOnClickListener;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

public final class UserLoginClickListener implements DebounceOnClickListener {
    private final UserLoginFragment loginFragment;
    private final IDialog dialog;
    private final String account;
    /**
     * Passed through untouched; only onProtocolAgreed gives it meaning.
     */
    private final boolean flag;

    public UserLoginClickListener(UserLoginFragment loginFragment, IDialog dialog, String account, boolean flag) {
        this.loginFragment = loginFragment;
        this.dialog = dialog;
        this.account = account;
        this.flag = flag;
    }

    @Override
    public final void doClick(View view) {
        loginFragment.onProtocolAgreed(dialog, account, flag, view);
    }

    @Override
    public void onClick(View v) {
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
