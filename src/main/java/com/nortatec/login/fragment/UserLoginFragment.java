/*
 * Runs a phone-number login screen with an area-code picker, a get-code button, a one-key login
 * button and a privacy checkbox, and forwards requests to the hosting LoginActivity. onViewCreated
 * binds the views, listeners and the OneKeyLogin helper. onActivityCreated then adds the watchers
 * and sets the initial state, and onStart asks OneKeyLogin for phone info to decide whether the
 * one-key button is shown. Both request paths go through showProtocol while it is the first login
 * or the box is unchecked. Agreeing clears the first-login flag, ticks the box and resumes the
 * interrupted request. mAreaCode is shared by the picker result and the verify-code request.
 */
package com.nortatec.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.nortatec.OneKeyLogin;
import com.nortatec.bean.OneKeyLoginResult;
import com.nortatec.login.R;
import com.nortatec.login.activity.AreaCodeActivity;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.login.preferences.LoginManagerPreference;
import com.nortatec.login.widget.TextWatcherWrapper;
import com.lib.base.base.BaseActivity;
import com.lib.base.base.BaseFragment;
import com.lib.base.listener.DebounceOnClickListener;
import com.lib.base.preferences.AppPreference;
import com.lib.base.router.RouterUtils;
import com.nortatec.lib.basekit.SpannableUtils;
import com.lib.base.utils.StringUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.widget.SmoothCheckBox;
import com.lib.base.widget.dialog.DialogHelper;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.internal.MDButton;
import com.xuexiang.xui.widget.dialogfragment.IDialog;
import com.xuexiang.xui.widget.dialogfragment.XDialog;

import java.util.Locale;

/**
 * <p>登录Fragment</p>
 *
 */
public class UserLoginFragment extends BaseFragment implements DebounceOnClickListener {

    /** {@link #onActivityResult(int, int, Intent)} requestCode */
    public static final int REQUEST_CODE_AREA_CODE = 100;

    public static final String TAG = UserLoginFragment.class.getSimpleName();

    public MDButton mVerifyCodeBtn = null;
    public MDButton mOneKeyLoginBtn = null;
    public EditText mPhoneNumberEt = null;
    public TextView mAreaCodeTv = null;
    public TextView mPrivacyTv = null;
    public SmoothCheckBox mPrivacyCheckBox = null;
    public View mIvLogo = null;

    public OneKeyLogin mOneKeyLogin;

    /**
     * Starts at 86 and is replaced by the picker result. It is displayed as "+" followed by the
     * code.
     */
    public int mAreaCode = 86;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_login;
    }


    /**
     * Runs on every onStart. The one-key button is shown only when the callback code is 1022 and
     * hidden for any other code.
     */
    private void getPhoneInfo() {
        mOneKeyLogin.getPhoneInfo((code, content) -> {
            String codeText = "" + code;
            if (code == 1022) {
                mOneKeyLoginBtn.setVisibility(View.VISIBLE);
            } else {
                mOneKeyLoginBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A missing checkbox counts as checked.
     */
    private boolean hasNotPrivacyChecked() {
        return mPrivacyCheckBox != null && !mPrivacyCheckBox.isChecked();
    }

    private void initOneKeyLogin() {
        mOneKeyLogin = new OneKeyLogin();
    }

    /**
     * The phone watcher enables the button from the untrimmed length, so typing spaces enables it;
     * judgeVerifyCode trims later and shows a toast instead. The area watcher is registered before
     * the setText below. That setText therefore applies the 11-character limit for "+86", and any
     * other code allows 20 characters.
     */
    private void initUi() {
        mPhoneNumberEt.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                mVerifyCodeBtn.setTag(s.length() != 0);
                setGetCodeButtonBg(s.length() != 0);
            }
        });

        mAreaCodeTv.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if ("+86".equals(s.toString())) {
                    mPhoneNumberEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
                } else {
                    mPhoneNumberEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                }
            }
        });

        mAreaCodeTv.setText(StringUtils.getString("+", mAreaCode));

        mVerifyCodeBtn.setTag(false);
        setGetCodeButtonBg(false);

        // On a first login the dialog opens with no phone and no one-key request. Agreeing then
        // only clears the flag and ticks the box.
        if (LoginManagerPreference.getInstance().getFirstLogin()) {
            showProtocol(null, false);
            // 首次登录
        }
    }

    private void initView(View view) {
        mVerifyCodeBtn = view.findViewById(R.id.verify_code_btn);
        mPhoneNumberEt = view.findViewById(R.id.phone_number_et);
        mAreaCodeTv = view.findViewById(R.id.area_code_tv);
        mPrivacyTv = view.findViewById(R.id.privacy_tv);
        mPrivacyCheckBox = view.findViewById(R.id.privacy_check_box);
        mOneKeyLoginBtn = view.findViewById(R.id.one_key_login);
        mIvLogo = view.findViewById(R.id.image_logo);
    }

    /**
     * The checks run in this order: empty phone, unchecked box, first login, then send. For
     * example, "  " trims to empty and only shows a toast. A null activity sends nothing.
     */
    private void judgeVerifyCode() {
        String userId = mPhoneNumberEt.getText().toString().trim();
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.shortToast(R.string.login_input_mobile_hint);
            return;
        }
        if (hasNotPrivacyChecked()) {
            showProtocol(userId, false);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (LoginManagerPreference.getInstance().getFirstLogin()) {
                showProtocol(userId, false);
            } else {
               ((LoginActivity) getHostActivity()).sendPostVerifyCode(userId, mAreaCode);
            }
        }
    }

    /**
     * While the dialog is needed, it is passed isOneKeyLogin true so that agreeing returns here.
     * The callback content is parsed before the code is tested. Code 1000 passes the token to
     * doOneKeyLogin, 1003 shows a fixed toast, and any other code shows the parsed message.
     */
    private void openLoginAuth() {
        if (LoginManagerPreference.getInstance().getFirstLogin() || hasNotPrivacyChecked()) {
            // 首次登录
            showProtocol(null, true);
        } else {
            mOneKeyLogin.openLoginAuth(getContext(), (code, content) -> {
                OneKeyLoginResult result = JSON.parseObject(content, OneKeyLoginResult.class);
                if (code == 1000) {
                    if (getActivity() != null) {
                        ((LoginActivity) getActivity()).doOneKeyLogin(result.getToken());
                    }
                } else if (code == 1003) {
                    ToastUtils.toastCenter("请打开流量开关以便一键登录",
                            1000);
                } else {
                    ToastUtils.toastCenter(result.getMessage(),
                            1000);
                }
            });
        }
    }

    private void setGetCodeButtonBg(boolean enable) {
        mVerifyCodeBtn.setBackgroundResource(enable
                ? R.drawable.background_verify_code_4
                : R.drawable.background_verify_code_gray);
    }

    private void setListener() {
        mVerifyCodeBtn.setOnClickListener(this);
        mAreaCodeTv.setOnClickListener(this);
        mPrivacyTv.setOnClickListener(this);
        mOneKeyLoginBtn.setOnClickListener(this);

        // The anonymous listener keeps its own counter across taps. Only the eighth tap opens the
        // dialog, because the count keeps rising past 8. The counter starts again from zero when
        // setListener runs on a new view.
        mIvLogo.setOnClickListener(new View.OnClickListener() {

            public int clickCount = 0;

            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == 8) {
                    showChangeDialog();
                }
            }
        });
    }


    /**
     * The message names the current environment, then "-->", then the other one, chosen from the
     * stored flag. Confirming flips the flag and calls the host's killAppProcess after a 500 ms
     * delay.
     */
    private void showChangeDialog() {
        DialogHelper.getInstance().createDefaultDialog(getHostActivity(),
                "",
                getString(AppPreference.getInstance().getAppEnvironment()
                        ? R.string.login_dialog_change_official
                        : R.string.login_dialog_change_debug)
                        + "-->"
                        + getString(AppPreference.getInstance().getAppEnvironment()
                        ? R.string.login_dialog_change_debug
                        : R.string.login_dialog_change_official),
                "切换",
                dialog -> {
                    dialog.dismiss();
                    AppPreference.getInstance().saveAppEnvironment(!AppPreference.getInstance().getAppEnvironment());
                    getHandler().postDelayed(() -> ((BaseActivity) getHostActivity()).killAppProcess(), 500);
                },
                "取消",
                IDialog::dismiss,
                false
        );
    }

    /**
     * The agree lambda captures phone and isOneKeyLogin, so agreeing resumes whichever request
     * opened the dialog.
     */
    private void showProtocol(@Nullable String phone, boolean isOneKeyLogin) {
        if (getHostActivity() == null) {
            return;
        }

        new XDialog.Builder(getHostActivity())
                .setDialogView(R.layout.layout_login_affirm)
                .setScreenWidthP(0.82f)
                .setGravity(Gravity.CENTER)
                .setWindowBackgroundP(0.50f)
                .setBuildChildListener((dialog, v, dialogType) -> {
                    // Declining unticks the box, so the next request shows the dialog again.
                    v.findViewById(R.id.button_no_agree)
                            .setOnClickListener(clickView -> onProtocolDeclined(dialog, clickView));
                    v.findViewById(R.id.button_agree)
                            .setOnClickListener(clickView -> onProtocolAgreed(dialog, phone, isOneKeyLogin, clickView));
                    TextView contentTv = v.findViewById(R.id.tv_dialog_content);
                    contentTv.setText(SpannableUtils.spanClick(getResources().getString(R.string.login_protocol_1),
                            getResources().getString(R.string.login_protocol_2),
                            getResources().getColor(R.color.text_color6),
                            view -> {
                                String privateUrl = getHtmlUrl("/agreement/privacy") +
                                        "?nativeBack=true";
                                RouterUtils.with().navigate(getHostActivity(), privateUrl);
                            }));
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                    contentTv.setHighlightColor(ContextCompat.getColor(contentTv.getContext(), android.R.color.transparent));
                })
                .show();
    }

    private void unCheckPrivacy() {
        if (mPrivacyCheckBox != null) {
            mPrivacyCheckBox.setChecked(false);
        }
    }

    @Override
    public void doClick(View v) {
        int viewId = v.getId();
        // A get-code click is ignored unless the tag is Boolean true, which the phone watcher sets
        // for non-empty text.
        if (viewId == R.id.verify_code_btn) {
            // 获取验证码
            if (mVerifyCodeBtn.getTag() instanceof Boolean
                    && (Boolean) mVerifyCodeBtn.getTag()) {

                judgeVerifyCode();
            }
        } else if (viewId == R.id.area_code_tv) {
            // 选择区号
            Intent intent = new Intent(getActivity(), AreaCodeActivity.class);
            // The picker receives the current text, such as "+86", under the same key that
            // onActivityResult reads back as an int.
            intent.putExtra("EXTRA_DATA_AREA_CODE",
                    mAreaCodeTv.getText().toString());
            startActivityForResult(intent, REQUEST_CODE_AREA_CODE);
        } else if (viewId == R.id.privacy_tv) {
            // 查看隐私政策
            String privateUrl = getHtmlUrl("/agreement/privacy") +
                    "?nativeBack=true";
            RouterUtils.with().navigate(getHostActivity(), privateUrl);
        } else if (viewId == R.id.one_key_login) {
            openLoginAuth();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker is cancelled, the area code stays the same.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_AREA_CODE:
                if (data != null && data.hasExtra("EXTRA_DATA_AREA_CODE")) {
                    // Falls back to the current code if the extra is not an int.
                    mAreaCode = data.getIntExtra("EXTRA_DATA_AREA_CODE",
                            mAreaCode);
                    // setText fires the area watcher. For example, picking 44 shows "+44" and
                    // raises the phone limit to 20 characters.
                    mAreaCodeTv.setText(String.format(Locale.getDefault(),
                            "+%d",
                            mAreaCode));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guards the case where the view has not been bound yet.
        if (mPhoneNumberEt == null) {
            return;
        }

        KeyboardUtils.hideSoftInput(mPhoneNumberEt);
    }

    @Override
    public void onStart() {
        super.onStart();

        getPhoneInfo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        initOneKeyLogin();
    }

    /**
     * Clears the first-login flag and ticks the box before resuming the request. That lets
     * openLoginAuth go straight to the one-key SDK instead of reopening the dialog. A non-empty
     * userId takes priority over the one-key request. With no userId and no one-key request, only
     * the stored state changes.
     */
    public void onProtocolAgreed(@NonNull IDialog iDialog,
                                    String userId, boolean isOneKeyLogin, View view) {
        LoginManagerPreference.getInstance().saveFirstLogin(false);
        iDialog.dismiss();
        if (mPrivacyCheckBox != null && !mPrivacyCheckBox.isChecked()) {
            mPrivacyCheckBox.checked(true);
        }

        if (!TextUtils.isEmpty(userId)) {
            ((LoginActivity) getHostActivity()).sendPostVerifyCode(userId, mAreaCode);
        } else if (isOneKeyLogin) {
            openLoginAuth();
        }
    }

    /**
     * Leaves the first-login flag set, so the dialog keeps appearing until the user agrees.
     */
    public void onProtocolDeclined(@NonNull IDialog iDialog, View view) {
        unCheckPrivacy();
        iDialog.dismiss();
    }
}
