/*
 * Runs the code-entry step of phone login. It reads the phone number and area code from its
 * arguments, then binds its views, listens to the code field, shows the keyboard after a delay and
 * starts a 60-second countdown. A fully typed code goes to LoginActivity, and a failure message
 * comes back through phoneVerifyCodeLoginFailed. When the countdown ends, the screen shows a
 * timeout toast, a resend-by-text link and a voice-code link that opens a dialog; each path
 * requests a new code, and a successful request restarts the countdown. The single timer field is
 * shared state: startCountDownTimer replaces it and onDestroyView clears it.
 */
package com.nortatec.login.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.nortatec.login.R;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.login.http.LoginServices;
import com.lib.base.base.BaseFragment;
import com.nortatec.lib.basekit.SpannableUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.xuexiang.xui.widget.dialogfragment.IDialog;
import com.xuexiang.xui.widget.dialogfragment.XDialog;
import com.xuexiang.xui.widget.edittext.verify.VerifyCodeEditText;

import java.lang.ref.WeakReference;

/**
 *  验证码登录
 */
public class VerifyCodeLoginFragment extends BaseFragment implements
        VerifyCodeEditText.OnInputListener {

    public static final String TAG = VerifyCodeLoginFragment.class.getSimpleName();
    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    public static final String EXTRA_DATA_PHONE = "EXTRA_DATA_PHONE";
    public static final String EXTRA_DATA_AREA_CODE = "EXTRA_DATA_AREA_CODE";
    public VerifyCodeEditText mCodeEdit;
    public TextView mTipsTv = null;
    /** 验证码倒计时信息显示tv */
    public TextView mWaitCodeTipsTv = null;
    /**
     * Bare number without area code; it appears in the tips text and is sent with each code
     * request and login call.
     */
    public String mPhoneNum = null;
    /**
     * Stays 0 when no arguments were set.
     */
    public int mAreaCode = 0;
    /** 接收验证码对计时 */
    public MyCountDownTimer myCountDownTimer = null;

    public static VerifyCodeLoginFragment newInstance(String phoneNum,int areaCode) {
        VerifyCodeLoginFragment fragment = new VerifyCodeLoginFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_DATA_PHONE,phoneNum);
        args.putInt(EXTRA_DATA_AREA_CODE,areaCode);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle the fields stay null and 0; a missing key yields "" and 0.
        if(getArguments() != null){
            mPhoneNum = getArguments().getString(EXTRA_DATA_PHONE,"");
            mAreaCode = getArguments().getInt(EXTRA_DATA_AREA_CODE,0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks from writing into views of a destroyed view hierarchy; onViewCreated builds
        // a new timer.
        cancelCountDownTimer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_verify_code_login;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up first, because setListener and startCountDownTimer dereference
        // mCodeEdit and mTipsTv.
        initView(view);
        setListener();
        initUi();
        startCountDownTimer();
    }


    /**
     * Can be called repeatedly; nulling the field marks that no timer is running.
     */
    private void cancelCountDownTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }


    private void initUi() {
        // Showing the keyboard is deferred 300 ms through the base class handler rather than done
        // during view creation.
        getHandler().postDelayed(this::showSoftKeyboard, 300);
    }

    private void setListener() {
        mCodeEdit.setOnInputListener(this);
    }

    private void initView(View view) {
        mCodeEdit = view.findViewById(R.id.vcet_code);
        mTipsTv = view.findViewById(R.id.tv_login_tips);
        mWaitCodeTipsTv = view.findViewById(R.id.tv_time_tips);
    }

    @Override
    public void onChange(String content) {

    }

    @Override
    public void onComplete(String content) {
        // Fires once every code digit is entered and hands the code on after 100 ms; the host must
        // be a LoginActivity or the cast throws.
        getHandler().postDelayed(() -> {
            if(getActivity() != null){
                ((LoginActivity)getActivity()).phoneVerifyCodeLogin(mPhoneNum,mAreaCode,content);
            }
        }, 100);
    }

    @Override
    public void onClear() {

    }


    private void showSoftKeyboard() {
        // Focus is requested even when the activity is gone; only the keyboard request is skipped
        // then.
        EditText editText = mCodeEdit.getEditText();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (getActivity() == null) {
            return;
        }
        InputMethodManager mInputManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputManager == null) {
            return;
        }
        mInputManager.showSoftInput(editText, 0);
    }

    /**
     * 验证码倒计时回调
     */
    public interface CountDownTimerCallback {
        /**
         * Invoked at the end of onFinish, after the voice-code link is in place.
         */
        void countDownFinish();
    }

    /**
     * 获取验证码和语音验证码的倒计时
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * A weak reference lets the view be collected; either callback cancels the timer once it
         * is gone.
         */
        public WeakReference<TextView> textViewWeakReference;
        public int areaCode;
        public String phoneNum;
        /**
         * 0 means only the remaining seconds are shown.
         */
        public int stringRes;
        public CountDownTimerCallback mCallBack = null;

        public MyCountDownTimer(TextView textView, int areaCode, String phoneNum,
                                @StringRes int stringRes, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.textViewWeakReference = new WeakReference<>(textView);
            this.areaCode = areaCode;
            this.phoneNum = phoneNum;
            this.stringRes = stringRes;
        }


        public MyCountDownTimer(TextView textView, int areaCode, String phoneNum,
                                @StringRes int stringRes, long millisInFuture, long countDownInterval,
                                CountDownTimerCallback callBack) {
            super(millisInFuture, countDownInterval);
            this.textViewWeakReference = new WeakReference<>(textView);
            this.areaCode = areaCode;
            this.phoneNum = phoneNum;
            this.stringRes = stringRes;
            this.mCallBack = callBack;
        }

        @Override
        public void onTick(long l) {
            TextView textView = null;
            if (textViewWeakReference.get() != null) {
                textView = textViewWeakReference.get();
            } else {
                cancel();
                return;
            }
            // Seconds are truncated: 60100 ms gives 60 and 5999 ms gives 5.
            int time = (int) (l / 1000);
            String phoneNumStr = "";
            if (!TextUtils.isEmpty(phoneNum)) {
                // Area code 86 and phone "123" give "+86 123"; this fragment passes "", so the
                // string stays empty.
                phoneNumStr = "+" + areaCode + " " + phoneNum;
            }
            // The format arguments are the seconds first and the phone text second.
            String string = stringRes == 0 ? time + "" : textView.getContext().getString(stringRes, time, phoneNumStr);
            textView.setText(string);
        }

        @Override
        public void onFinish() {
            TextView textView = null;
            if (textViewWeakReference.get() != null) {
                textView = textViewWeakReference.get();
            } else {
                cancel();
                return;
            }
            // 实现语音验证码
            String left = getHostContext().getResources().getString(R.string.no_receive_verify_code);
            String right = getTimerContext().getResources().getString(R.string.send_voice_verify_code);
            // Combines the prompt with a clickable link that opens the voice-code dialog.
            SpannableString spStr = new SpannableString(left + right);
            SpannableUtils.spanClick(spStr,
                    right,
                    getResources().getColor(R.color.verify_code_bg_color),
                    view -> VerifyCodeLoginFragment.this.showVoiceCodeDialog(), new boolean[]{true});
            int len = spStr.length();
            // Underlines the last five characters of the combined text.
            spStr.setSpan(new UnderlineSpan(), len - 5, len, 0);
            textView.setText(spStr);
            // Clickable spans only receive taps with LinkMovementMethod; the transparent highlight
            // hides the tap background.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(ContextCompat.getColor(textView.getContext(), android.R.color.transparent));
            if (mCallBack != null) {
                mCallBack.countDownFinish();
            }
        }
    }



    /**
     * 开启验证码倒计时
     */
    private void startCountDownTimer() {
        // Rewrites the tips text and colour, which sendCodeAgainTips may have replaced with a
        // resend link.
        String tips = getResources().getString(R.string.login_code_send,mPhoneNum);
        mTipsTv.setText(tips);
        mTipsTv.setTextColor(getResources().getColor(R.color.gray_66));
        // Cancels any running timer first so two timers never write to the same view.
        cancelCountDownTimer();
        // 开启计时器
        myCountDownTimer = new MyCountDownTimer(mWaitCodeTipsTv, mAreaCode, "",
                R.string.wait_verify_code_tips, 60100, 1000, this::sendCodeAgainTips);
        myCountDownTimer.start();
    }

    /**
     * 发送验证码超时提示
     */
    private void sendCodeAgainTips(){
        // A centred toast shown for 2000 ms.
        ToastUtils.toastCenter("验证码超时，请重新获取",2000);
        if (mTipsTv != null) {
            String tips =getResources().getString(R.string.login_code_send_again);
            String tipsStr = mPhoneNum + " " + tips;
            SpannableString tipsSpannableStr = new SpannableString(tipsStr);
            int end = tipsStr.length();
            // Underlines the last six characters of the phone-plus-tips string.
            tipsSpannableStr.setSpan(new UnderlineSpan(), end - 6, end, 0);
            // 重发验证码
            SpannableUtils.spanClick(tipsSpannableStr,
                    tips,
                    getResources().getColor(R.color.verify_code_bg_color),
                    v -> {
                        // Type 1 requests a text code; success restarts the countdown.
                        sendPostVerifyCode(mPhoneNum,mAreaCode,1);
                    },
                    new boolean[]{true});
            mTipsTv.setText(tipsSpannableStr);

            mTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
            mTipsTv.setHighlightColor(ContextCompat.getColor(mTipsTv.getContext(), android.R.color.transparent));
        }
    }


    private void onCodeResent(){
        // The loading dialog belongs to the base class.
        dismissLoadingDialog();
    }

    public void phoneVerifyCodeLoginFailed(String errorMsg){
        showErrorInfo(errorMsg);
    }

    private void showErrorInfo(String result) {
        // Only this exact message triggers the shake; any other message gives no feedback here.
        if(result.equals("验证码错误")){
            errorShake(mCodeEdit);
        }
    }

    private void errorShake(View view) {
        // Moves the field 100 px right, then 100 px left and back to 0 over 200 ms, with a bounce.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 100, -100, 0);
        mAnimator.setInterpolator(new BounceInterpolator());
        mAnimator.setDuration(200);
        mAnimator.start();
        if (getActivity() == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        // A 100 ms vibration, skipped when the activity or the service is missing.
        vibrator.vibrate(100);
    }

    private void restartCountDownTimer() {
        startCountDownTimer();
    }

    private void showCallDialog(){
            // Opens a centred dialog 82% of the screen wide over a half-dimmed window; one button
            // only closes it, the other also requests a voice code.
            new XDialog.Builder(getHostActivity())
                    .setDialogView(R.layout.layout_voice_verfy_code)
                    .setScreenWidthP(0.82f)
                    .setGravity(Gravity.CENTER)
                    .setWindowBackgroundP(0.5f)
                    .setBuildChildListener((dialog, v, position) -> {
                        v.findViewById(R.id.button_no_use).setOnClickListener(view -> dismissDialog(dialog, view));
                        v.findViewById(R.id.button_answer).setOnClickListener(view -> dismissAndSendVoiceCode(dialog, view));
                    })
                    .show();
    }

    private void sendPostVerifyCode(final String phone, final int areaCode,final int type ){
        LoginServices loginServices = HttpManager.getInstance().build().create(LoginServices.class);
        // Observed with this fragment as lifecycle owner. In onSucceed, the loading dialog is
        // dismissed and the 60 s countdown starts again.
        loginServices.postVerifyCode(phone, type, String.valueOf(areaCode)).observe(this, new ResponseObserver<Object>() {
            @Override
            public void onSucceed(String token, Object result) {
                onCodeResent();
                // 重新开启计时器
                restartCountDownTimer();
            }
        });

    }



    private Context getHostContext() {
        // Returns the context field inherited from the base class; getTimerContext returns the
        // same field.
        return context;
    }

    private Context getTimerContext() {
        return context;
    }

    private void showVoiceCodeDialog(){
        showCallDialog();
    }

    public static void dismissDialog(IDialog dialog, View v) {
        dialog.dismiss();
    }

    public void dismissAndSendVoiceCode(IDialog dialog, View v) {
        // The dialog closes before the type 2 voice-code request goes out.
        dialog.dismiss();
        // 发送语音验证吗
        sendPostVerifyCode(mPhoneNum, mAreaCode, 2);
    }
}
