/*
 * Sends a debounced click to the verify-code fragment's dismissAndSendVoiceCode, with the dialog
 * captured at construction.
 */
package app.login.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.login.fragment.VerifyCodeLoginFragment;
import com.lib.base.listener.DebounceOnClickListener;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

public final class VerifyCodeLoginClickListener implements DebounceOnClickListener {
    private final VerifyCodeLoginFragment loginFragment;
    private final IDialog dialog;

    public VerifyCodeLoginClickListener(VerifyCodeLoginFragment loginFragment, IDialog dialog) {
        this.loginFragment = loginFragment;
        this.dialog = dialog;
    }

    @Override
    public final void doClick(View view) {
        // Both the dismissal and the voice-code request happen inside this one call. Debouncing
        // therefore keeps a fast double tap from asking for two codes.
        loginFragment.dismissAndSendVoiceCode(dialog, view);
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
