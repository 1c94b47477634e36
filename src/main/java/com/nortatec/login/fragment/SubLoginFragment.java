/*
 * Shows an account-and-password login form and passes the credentials to the hosting
 * LoginActivity. Text watchers on both fields call checkoutLogin, which stores an enabled flag as
 * a Boolean tag on the login button, and login reads that tag back. A login click first goes
 * through a privacy-consent dialog when the checkbox is unchecked or on the first login. Agreeing
 * ticks the box and calls login directly. isShowTip records that the dialog was already shown for
 * an unchecked box, so the first-login branch does not show it a second time.
 */
package com.nortatec.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nortatec.login.R;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.login.http.model.SubLoginRequestModel;
import com.nortatec.login.preferences.LoginManagerPreference;
import com.nortatec.login.widget.TextWatcherWrapper;
import com.lib.base.base.BaseFragment;
import com.lib.base.listener.DebounceOnClickListener;
import com.lib.base.router.RouterUtils;
import com.nortatec.lib.basekit.SpannableUtils;
import com.lib.base.widget.SmoothCheckBox;
import com.xuexiang.xui.widget.dialog.materialdialog.internal.MDButton;
import com.xuexiang.xui.widget.dialogfragment.IDialog;
import com.xuexiang.xui.widget.dialogfragment.XDialog;
import com.xuexiang.xui.widget.edittext.ClearEditText;
import com.xuexiang.xui.widget.edittext.PasswordEditText;

public class SubLoginFragment extends BaseFragment implements DebounceOnClickListener {

    public static final String TAG = SubLoginFragment.class.getSimpleName();

    public ClearEditText mCEAccount;
    public PasswordEditText mPtPwd;
    public MDButton mLoginButton;
    public SmoothCheckBox mPrivacyCheckBox = null;

    /**
     * Set to true once the dialog has appeared for an unchecked box, which makes doClick skip the
     * first-login branch afterwards. Nothing here sets it back to false.
     */
    public boolean isShowTip = false;

    /**
     * Both fields are trimmed before their length is checked, so input of only spaces counts as
     * empty. The tag is what login actually checks, not the background. For example, account "a"
     * with password "" sets the tag to false, and login then sends nothing.
     */
    private void checkoutLogin() {
        String pwdContent = mPtPwd.getText() == null ? "" : mPtPwd.getText().toString();
        String accountContent = mCEAccount.getText() == null ? "" : mCEAccount.getText().toString();

        if(pwdContent.trim().length() <= 0 || accountContent.trim().length() <= 0){
            mLoginButton.setBackgroundResource(R.drawable.background_verify_code_gray);
            mLoginButton.setTag(false);
        }else{
            mLoginButton.setBackgroundResource(R.drawable.background_verify_code_4);
            mLoginButton.setTag(true);
        }
    }

    /**
     * Creates the fragment with an empty argument Bundle attached.
     */
    public static SubLoginFragment getInstance() {
        Bundle bundle = new Bundle();
        SubLoginFragment f = new SubLoginFragment();
        f.setArguments(bundle);

        return f;
    }

    /**
     * Must run before any click or text change, because doClick, checkoutLogin and login all
     * dereference these fields. The two watchers re-evaluate the button after every edit of either
     * field. Until the first edit the tag is still unset, so login does nothing.
     */
    private void initView(View view){
        mPtPwd = view.findViewById(R.id.login_sub_pwd);
        mCEAccount = view.findViewById(R.id.login_sub_account);
        mLoginButton = view.findViewById(R.id.bt_login_sub_login);
        mPrivacyCheckBox = view.findViewById(R.id.privacy_check_box);

        View mPrivacyTv = view.findViewById(R.id.privacy_tv);

        mPrivacyTv.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mPtPwd.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                checkoutLogin();
            }
        });
        mCEAccount.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                checkoutLogin();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sub_login;
    }

    @Override
    public void doClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bt_login_sub_login) {
            // An unchecked box takes priority over the first-login check. The dialog is shown and
            // the click ends without logging in.
            if (mPrivacyCheckBox != null && !mPrivacyCheckBox.isChecked()) {
                showProtocol();
                isShowTip = true;
                return;
            }
            // With the box checked on a first login, this shows the dialog and clears the
            // first-login flag straight away. So a later click logs in even if the dialog was
            // closed without agreeing.
            if (LoginManagerPreference.getInstance().getFirstLogin() && !isShowTip) {
                // 首次登录

                showProtocol();
                LoginManagerPreference.getInstance().saveFirstLogin(false);
            } else {
                login();
            }
        } else if (viewId == R.id.privacy_tv) {
            // 查看隐私政策
            String privateUrl = getHtmlUrl("/agreement/privacy") +
                    "?nativeBack=true";
            RouterUtils.with().navigate(getHostActivity(), privateUrl);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

    }

    /**
     * Sends only when the host is a LoginActivity and the button tag is Boolean true. The account
     * and password go unchanged, without trimming, into the request model.
     */
    private void login(){
        if(mCEAccount.getText() == null){
            return;
        }

        if(mPtPwd.getText() == null){
            return;
        }

        if(getHostActivity() instanceof LoginActivity && mLoginButton.getTag() instanceof Boolean && (Boolean) mLoginButton.getTag()){
            SubLoginRequestModel requestModel = new SubLoginRequestModel();

            requestModel.setName(mCEAccount.getText().toString());

            requestModel.setPassword(mPtPwd.getText().toString());

            ((LoginActivity) getHostActivity()).subLogin(requestModel);
        }
    }

    /**
     * Does nothing when there is no host activity. The dialog is centred and takes 82% of the
     * screen width.
     */
    private void showProtocol() {
        if (getHostActivity() == null) {
            return;
        }

        new XDialog.Builder(getHostActivity())
                .setDialogView(R.layout.layout_login_affirm)
                .setScreenWidthP(0.82f)
                .setGravity(Gravity.CENTER)
                .setWindowBackgroundP(0.50f)
                .setBuildChildListener((dialog, v, dialogType) -> {
                    // Declining only closes the dialog and leaves the checkbox as it is.
                    v.findViewById(R.id.button_no_agree).setOnClickListener(clickView -> dismissDialog(dialog, clickView));
                    v.findViewById(R.id.button_agree).setOnClickListener(clickView -> onProtocolAgreed(dialog, clickView));
                    TextView contentTv = (TextView) v.findViewById(R.id.tv_dialog_content);
                    // Builds the dialog text from the two protocol strings, with a click span that
                    // opens the same privacy page as privacy_tv.
                    contentTv.setText(SpannableUtils.spanClick(getResources().getString(R.string.login_protocol_1),
                            getResources().getString(R.string.login_protocol_2),
                            getResources().getColor(R.color.text_color6),
                            view -> {
                                String privateUrl = getHtmlUrl("/agreement/privacy") +
                                        "?nativeBack=true";
                                RouterUtils.with().navigate(getHostActivity(), privateUrl);
                            }));
                    // LinkMovementMethod lets the click span receive taps. The transparent
                    // highlight removes the coloured box shown while the span is pressed.
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                    contentTv.setHighlightColor(ContextCompat.getColor(contentTv.getContext(), android.R.color.transparent));
                })
                .show();
    }

    /**
     * Ticks the box first, so that later login clicks pass the unchecked-box branch. login still
     * refuses to send unless the button tag is true.
     */
    public void onProtocolAgreed(@NonNull IDialog iDialog, View view) {
        iDialog.dismiss();
        if (mPrivacyCheckBox != null && !mPrivacyCheckBox.isChecked()) {
            mPrivacyCheckBox.checked(true);
        }
        login();
    }

    /**
     * Static helper that only closes the dialog; the view argument is not used.
     */
    public static void dismissDialog(IDialog iDialog, View view) {
        iDialog.dismiss();
    }
}
