/*
 * Passes a debounced click to the sub-login fragment's protocol-agreed handler, together with the
 * dialog captured at construction. onClick first asks DebounceClickDefaults.onDebounce, and
 * doClick runs only when that returns true. The click history it checks is a static array on the
 * interface, so every debounced listener shares it.
 */
package app.login.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.login.fragment.SubLoginFragment;
import com.lib.base.listener.DebounceOnClickListener;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

public final class SubLoginClickListener implements DebounceOnClickListener {

    private final SubLoginFragment loginFragment;
    private final IDialog dialog;

    public SubLoginClickListener(SubLoginFragment loginFragment, IDialog dialog) {
        this.loginFragment = loginFragment;
        this.dialog = dialog;
    }

    @Override
    public final void doClick(View view) {
        loginFragment.onProtocolAgreed(dialog, view);
    }

    @Override
    public void onClick(View v) {
        // A rejected tap is still written into the shared history, so tapping steadily faster than
        // the window keeps being rejected.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
