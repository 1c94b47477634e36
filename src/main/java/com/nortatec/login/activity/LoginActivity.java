/*
 * Runs the login screen: it hosts three login fragments (user, verify-code and sub-login) and
 * switches between them with hide/add transactions, keeping the visible one in mCurrentFragment.
 * The SMS-code, sub-login and one-key login requests all end in the same handlers. A non-null
 * AppUserInfo goes to loginNim, which logs into the IM SDK and, only on IM success, saves the
 * user, registers observers, binds push and opens the main page. Failures share one handler that
 * toasts the message and notifies the verify-code fragment. The mIsLogging flag spans the
 * verify-code request and the IM login step, and decides whether onResume may dismiss the loading
 * dialog.
 */
package com.nortatec.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.nortatec.login.R;
import com.nortatec.login.fragment.SubLoginFragment;
import com.nortatec.login.fragment.UserLoginFragment;
import com.nortatec.login.fragment.VerifyCodeLoginFragment;
import com.nortatec.login.http.LoginServices;
import com.nortatec.login.http.model.SubLoginRequestModel;
import com.lib.base.base.BaseActivity;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.jpush.JPush;
import com.lib.base.listener.DebounceOnClickListener;
import com.lib.base.log.LogUtils;
import com.lib.base.manager.AppUserManager;
import com.lib.base.nim.IMObserverCompose;
import com.lib.base.service.MainService;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.webview.EnvLabelHelper;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.utils.StatusBarUtil;

/**
 * 登录页
 */
@RouterAnno(
        path = "JDLoginPage",
        desc = "登录页"
)
public class LoginActivity extends BaseActivity implements DebounceOnClickListener {

    /** 参数  -- 是否清空任务栈**/
    public static final String EXTRA_IS_CLEAN_TASK = "EXTRA_IS_CLEAN_TASK";
    /**
     * Intent extra holding a message; getIntentData shows it as a short toast when it is
     * non-empty.
     */
    public static final String EXTRA_DATA_TIPS = "EXTRA_DATA_TIPS";

    /** 云信登录接口 **/
    public AbortableFuture<LoginInfo> loginInfoAbortableFuture = null;

    /** 最后显示的Fragment **/
    public Fragment mCurrentFragment = null;

    /** 进入首页时是否清空任务栈 **/
    public boolean isCleanTask = false;

    /** true 正在登录状态 -- 处理登录异常的消息取消操作重复点击**/
    public boolean mIsLogging = false;

    @Override
    public boolean isBaseLayoutEnabled() {
        return false;
    }

    @Override
    public void doClick(View v) {
        // Arrives through the debounce listener interface, so rapid repeated taps are filtered
        // before reaching this dispatch.
        int id = v.getId();
        if (id == R.id.iv_login_back) { // 返回操作
            onBackPressed();
        } else if (id == R.id.tv_login_child_text) { // 切换按钮
            // The switch link opens the sub-login form; userType 0 and null phone are ignored for
            // that tag.
            switchFragment(SubLoginFragment.TAG, null, 0);
            setSubTextVisibility(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Pads the container by the status bar height so the layout's content starts below the
        // status bar.
        findViewById(R.id.ll_login_container).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        // The user login fragment is added before the intent is read, so it is always the first
        // and bottom fragment in the container.
        switchFragment(UserLoginFragment.TAG, null, 0);
        getIntentData(getIntent());

        // 标记用户未退出
        AppUserManager.getInstance().setLogout(false);

        // Both clicks go to doClick through this activity acting as the listener.
        findViewById(R.id.iv_login_back).setOnClickListener(this);
        findViewById(R.id.tv_login_child_text).setOnClickListener(this);

        checkSMSPermission();
        EnvLabelHelper.showEnvFlag(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extras when the activity is reused, so a new clean-task flag or tip
        // replaces the old one.
        getIntentData(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a verify-code login is in flight the dialog is left as is; otherwise any leftover
        // loading dialog is dismissed on return.
        if (!mIsLogging)
            dismissLoadingDialog();
    }

    /**
     * 处理是否是 返回 首页
     */
    private void getIntentData(Intent intent) {
        if (intent == null)
            return;

        // Defaults to false when the extra is absent; later set to true by any successful login
        // before the main page opens.
        isCleanTask = intent.getBooleanExtra(EXTRA_IS_CLEAN_TASK, false);
        String tips = intent.getStringExtra(EXTRA_DATA_TIPS);
        if (!TextUtils.isEmpty(tips))
            ToastUtils.shortToast(tips);
    }

    /**
     * 自动登录云信
     */
    private void loginNim(final AppUserInfo info) {
        // A login response with no body ends here: the flag is reset and a retry toast is shown,
        // with nothing saved.
        if (info == null)
        {
            mIsLogging = false;
            dismissLoadingDialog();
            ToastUtils.toastCenter("登录失败，请重试", 1000);
            return;
        }
        // The flag is cleared before the IM request starts, so onResume may dismiss the dialog
        // while the IM login is pending.
        mIsLogging = false;
        String account = info.getAccount().getEaseAcountUser();
        String token = info.getAccount().getEaseAcountPass();
        LogUtils.d("云信登陆开始 --> account: " + account + "     token: "+ token);
        // The returned future is kept so onDestroy can abort an IM login that has not yet
        // answered.
        loginInfoAbortableFuture = IMUtils.login(account, token, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                LogUtils.d("云信登录成功");
                dismissLoadingDialog();
                // The user is saved only after the IM login succeeds; IM failure or exception
                // leaves nothing stored and keeps the user on this page.
                AppUserManager.getInstance().saveUserInfo(info);
                // Counterpart of IMObserverCompose.logoutObserver in LoginServiceImpl.logout.
                IMObserverCompose.loginObserver();
                // Counterpart of JPush.deleteAccount in LoginServiceImpl.logout.
                JPush.bindAccount(LoginActivity.this);
                isCleanTask = true;
                // Passes false as the explicit flag, while the field set just above is passed
                // separately to the main page.
                startMain(false);
            }

            @Override
            public void onFailed(int i) {
                dismissLoadingDialog();
                LogUtils.e("云信登录失败=>"+i+"=>"+ IMObserverCompose.dealLoginResponseCode(i));
                ToastUtils.toastCenter("登录失败，请重试",2000);
            }

            @Override
            public void onException(Throwable throwable) {
                dismissLoadingDialog();
                LogUtils.e( "云信登录出错");
                ToastUtils.toastCenter("登录失败",2000);
            }
        });
    }

    private void startMain(boolean isCleanTask) {
        // If no MainService is registered, the activity simply finishes instead of navigating.
        MainService mainService = ServiceManager.get(MainService.class);
        if (mainService != null)
            mainService.toMainPage(this, this.isCleanTask, 0, isCleanTask);
        else
            finish();
    }

    /**
     * 发送短信验证码
     */
    public void sendPostVerifyCode(final String phone, final int userType) {
        showLoadingDialog();
        // The code type is sent as the constant 1 and the user type as its decimal string.
        HttpManager.getInstance().build()
                .create(LoginServices.class)
                .postVerifyCode(phone, 1, String.valueOf(userType))
                .observe(this, new ResponseObserver<Object>() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        dismissLoadingDialog();
                        // If a VerifyCodeLoginFragment already exists, switchFragment just shows
                        // it again, so phone and userType reach it only when it is first created.
                        switchFragment(VerifyCodeLoginFragment.TAG, phone, userType);
                        setSubTextVisibility(true);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoadingDialog();
                        ToastUtils.toastCenter(msg, 2000);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        dismissLoadingDialog();
                        ToastUtils.toastCenter(errorMsg, 2000);
                    }
                });
    }

    /**
     * 短信验证码登录
     */
    public void phoneVerifyCodeLogin(final String phone, final int userType, String verifyCode) {
        // Only this login path sets the flag; subLogin and doOneKeyLogin leave it unchanged.
        mIsLogging = true;
        showLoadingDialog("登录中...");
        /** 调用登录接口 **/
        HttpManager.getInstance().build()
                .create(LoginServices.class)
                .postLogin(phone, verifyCode, String.valueOf(userType))
                .observe(this, new ResponseObserver<AppUserInfo>() {
                    @Override
                    public void onSuccess(String msg, AppUserInfo data) {
                        loginSuccessResponse(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        phoneVerifyCodeLoginFailed(msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        phoneVerifyCodeLoginFailed(errorMsg);
                    }
                });
    }

    /**
     * 登录失败
     */
    private void phoneVerifyCodeLoginFailed(String msg) {
        // Shared failure path for all three login requests, so the verify-code fragment is told
        // only when it is the one on screen.
        mIsLogging = false;
        dismissLoadingDialog();
        ToastUtils.toastCenter(msg, 2000);
        if (mCurrentFragment != null && mCurrentFragment instanceof VerifyCodeLoginFragment) {
            ((VerifyCodeLoginFragment) mCurrentFragment).phoneVerifyCodeLoginFailed(msg);
        }
    }

    /**
     * 登录成功
     */
    private void loginSuccessResponse(AppUserInfo data) {
        // Set before loginNim so the main page opens with the clean-task flag after IM success; a
        // null data still reaches loginNim's null check.
        isCleanTask = true;
        loginNim(data);
    }

    /**
     * 登录接口
     */
    public void subLogin(SubLoginRequestModel model) {
        showLoadingDialog("登录中...");
        HttpManager.getInstance().build()
                .create(LoginServices.class)
                .subLogin(model)
                .observe(this, new ResponseObserver<AppUserInfo>() {
                    @Override
                    public void onSuccess(String msg, AppUserInfo data) {
                        loginSuccessResponse(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        phoneVerifyCodeLoginFailed(msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        phoneVerifyCodeLoginFailed(errorMsg);
                    }
                });
    }

    /**
     * 一键登录接口
     */
    public void doOneKeyLogin(String token) {
        showLoadingDialog("登录中...");
        HttpManager.getInstance()
                .build()
                .create(LoginServices.class)
                .oneKeyLogin(token)
                .observe(this, new ResponseObserver<AppUserInfo>() {
                    @Override
                    public void onSuccess(String msg, AppUserInfo data) {
                        loginSuccessResponse(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        phoneVerifyCodeLoginFailed(msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        phoneVerifyCodeLoginFailed(errorMsg);
                    }
                });
    }

    /**
     * 切换Fragment
     */
    public void switchFragment(String tag, String phone, int userType) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Animations apply to every switch except the first one made in onCreate, when no fragment
        // is shown yet.
        if (mCurrentFragment != null) {
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            if (UserLoginFragment.TAG.equals(tag)) {
                fragment = new UserLoginFragment();
            } else if (VerifyCodeLoginFragment.TAG.equals(tag)) {
                fragment = VerifyCodeLoginFragment.newInstance(phone, userType);
            } else if (SubLoginFragment.TAG.equals(tag)) {
                fragment = SubLoginFragment.getInstance();
            }

            // An unknown tag leaves the transaction uncommitted and mCurrentFragment unchanged.
            if (fragment == null)
                return;

            if (mCurrentFragment == null) {
                fragmentTransaction.add(R.id.fragment_container,
                        fragment, tag);
                // The first fragment is capped at RESUMED; later switches cap the hidden one at
                // STARTED so only the visible fragment is resumed.
                fragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                fragmentTransaction.hide(mCurrentFragment).add(R.id.fragment_container,
                        fragment, tag);
                fragmentTransaction.setMaxLifecycle(mCurrentFragment, Lifecycle.State.STARTED);
            }

            // Named by tag so the system back press pops this add and re-shows the hidden
            // fragment; reusing an existing fragment below adds no back-stack entry.
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } else {
            if (mCurrentFragment == fragment)
                return;

            fragmentTransaction.hide(mCurrentFragment).show(fragment);
            fragmentTransaction.commit();
        }

        mCurrentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // On the first screen, back leaves login for the main page instead of closing the
        // activity.
        if (mCurrentFragment instanceof UserLoginFragment) {
            startMain(true);
        } else if (mCurrentFragment instanceof VerifyCodeLoginFragment
                || mCurrentFragment instanceof SubLoginFragment) {
            setSubTextVisibility(false);
            //根据栈中Fragment数量恢复返回后显示的Fragment
            FragmentManager manager = getSupportFragmentManager();
            // Two fragments means user plus one child, so index 0 (the user fragment) becomes
            // current; with three, index 1, the fragment added second, is restored.
            if (manager.getFragments().size() == 2) {
                mCurrentFragment = manager.getFragments().get(0);
                mIsLogging = false;
            } else if (manager.getFragments().size() == 3) {
                mCurrentFragment = manager.getFragments().get(1);
            }
            // The superclass pops the back stack, reversing the hide/add made by switchFragment.
            super.onBackPressed();

        } else {
            super.onBackPressed();
        }
    }


    private void setSubTextVisibility(boolean isShow) {
        // Note the inversion: true makes the switch link GONE and false makes it VISIBLE, so the
        // link is hidden on the child screens.
        findViewById(R.id.tv_login_child_text).setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Aborts an IM login still pending and drops the reference.
        if (loginInfoAbortableFuture != null) {
            loginInfoAbortableFuture.abort();
            loginInfoAbortableFuture = null;
        }
    }

    private void checkSMSPermission() {
    }
}
