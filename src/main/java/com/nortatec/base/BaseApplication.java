/*
 * Bootstraps process-wide services when the app starts: attachBaseContext records the start time,
 * and onCreate publishes the instance in a static field and then runs a fixed chain of setup
 * steps. These steps cover logging, routing, UI, networking, instant messaging, the event bus,
 * updates, foreground tracking, push, crash handling and one-tap login. Several steps take their
 * debug switch from the negated AppPreference environment flag, so a false environment turns on
 * verbose or checking behaviour. Foreground changes are watched for the whole process lifetime and
 * can force a return to the login page.
 */
package com.nortatec.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.nortatec.lib.network.HttpOptions;
import com.nortatec.message.activity.CustomerServiceActivity;
import com.nortatec.update.manager.UpdateManager;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.http.Urls;
import com.lib.base.log.LogManager;
import com.lib.base.log.LogUtils;
import com.lib.base.manager.AppFrontBackHelper;
import com.lib.base.manager.AppUserManager;
import com.lib.base.nim.IMObserverCompose;
import com.lib.base.nim.config.PrivatizationConfig;
import com.lib.base.preferences.AppPreference;
import com.lib.base.service.LoginService;
import com.lib.base.store.StorageUtil;
import com.lib.im.IMManager;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.Config;
import com.xiaojinzi.component.impl.application.ModuleManager;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.XUI;

import java.util.concurrent.TimeoutException;

public class BaseApplication extends Application {

    /**
     * Assigned at the start of onCreate, so getApplication() returns null during attachBaseContext
     * and in anything that runs before onCreate.
     */
    public static BaseApplication application;

    //初始化刷新头部
    static {
        // Runs once when the class loads, before any SmartRefreshLayout exists, so every layout
        // that doesn't set its own gets a classic header and a classic footer with drawable size
        // 20.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator(
                (context, layout) -> new ClassicsFooter(context).setDrawableSize(20));
    }

    //检测应用前后台状态
    private void checkAppStatus(){
        // The listener stays registered for the process lifetime. On each return to the foreground
        // it looks for a session that is not logged in but carries the logout flag, then clears
        // the IM observers and user state before opening the login page with a signed-in-elsewhere
        // notice.
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                LogUtils.i("应用切到前台");
                if(!AppUserManager.getInstance().isLogin() && AppUserManager.getInstance().isLogout()){
                    //退出登录
                    IMObserverCompose.logoutObserver();
                    AppUserManager.getInstance().logout();
                    LoginService loginService = ServiceManager.get(LoginService.class);
                    // When no LoginService is found, the local logout has still happened but no
                    // login page opens.
                    if(loginService != null){
                        loginService.toLogin(true,"您的账号已经在其他地方登录");
                    }
                }
            }
            @Override
            public void onBack() {
                LogUtils.i("应用切到后台");
            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so this call gets the context-taking
        // getInstance, while the later setup steps use the no-argument form.
        AppPreference.getInstance(this).saveApplicationStartTime(System.currentTimeMillis());
    }
    public static Application getApplication(){
        return application;
    }

    /**
     * 初始化日志
     */
    private void initLogger(){
        LogManager.getInstance().init(!AppPreference.getInstance().getAppEnvironment());
    }

    /**
     * 初始路由
     */
    private void initComponent(){
        Component.init(!AppPreference.getInstance().getAppEnvironment(),
                Config.with(this)
                        //务必设置且达保持一致
                        .defaultScheme("JadeToB")
                        .build());

        // Registers eleven module names with the router; the check below runs only when the
        // environment flag is false, matching the router's debug switch.
        ModuleManager.getInstance().registerArr("main","home","message","user",
                "auction","settled","fprice","html","login","pay","update");
        if (!AppPreference.getInstance().getAppEnvironment()) {
            ModuleManager.getInstance().check();
        }
    }


    private void initXUI(Application application) {
        XUI.init(application);
        XUI.debug(!AppPreference.getInstance().getAppEnvironment());
    }

    /**
     * 初始化网络框架
     */
    private void initNetWork(){
        // Sets the default base URL and registers two named domains, api_auction and api_new, for
        // the other two server roots.
        HttpOptions.getInstance().setBaseUrl(Urls.ROOT_SERVER_SUP);
        HttpOptions.getInstance().addDomain("api_auction", Urls.ROOT_SERVER_AUCTION);
        HttpOptions.getInstance().addDomain("api_new", Urls.ROOT_SERVER);
    }

    private void initNim(){
        // Login info is built only when the stored account has both a non-empty user and a
        // non-empty password; otherwise it stays null and the IM config is built without it.
        AppUserInfo userInfo = AppUserManager.getInstance().getUserInfo();
        LoginInfo loginInfo = null;
        if(userInfo != null
                && userInfo.getAccount() != null
                && !TextUtils.isEmpty(userInfo.getAccount().getEaseAcountUser())
                && !TextUtils.isEmpty(userInfo.getAccount().getEaseAcountPass())
        ){
            loginInfo = new LoginInfo(userInfo.getAccount().getEaseAcountUser(),
                    userInfo.getAccount().getEaseAcountPass());
        }
        //构建通知栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        // Notifications are folded by contact, and tapping one opens CustomerServiceActivity.
        statusBarNotificationConfig.notificationFoldStyle = NotificationFoldStyle.CONTACT;
        statusBarNotificationConfig.notificationEntrance = CustomerServiceActivity.class;
        IMManager.getInstance()
                .with(this)
                .setAppKey(PrivatizationConfig.getAppKey())
                .setCachePath(StorageUtil.getNimDir())
                .setLoginInfo(loginInfo)
                .setOpenNotification(true)
                .setStatusBarNotificationConfig(statusBarNotificationConfig)
                .buildConfig();
    }

    /**
     * 初始化LiveDataBus数据总线
     */
    private void initLiveDataBus() {
        LiveEventBus.config()
                .autoClear(true).lifecycleObserverAlwaysActive(true);
    }

    /**
     * 初始化更新框架
     */
    private void initUpdate() {
        UpdateManager.getInstance().init(this);
    }

    //忽略 FinalizerWatchdogDaemon 线程的超时异常，其余异常交给默认处理器
    private void solveFinalizerWatchdogDaemonCrash() {
        // The handler captured here is whichever default handler is installed when this step runs,
        // so its place in onCreate decides where forwarded exceptions go, and a handler set later
        // replaces this one.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (thread, throwable) -> {
            // Only a TimeoutException on the thread named FinalizerWatchdogDaemon is dropped; any
            // other throwable on that thread, and everything on other threads, goes to the
            // previous handler.
            if ("FinalizerWatchdogDaemon".equals(thread.getName())) {
                if (throwable instanceof TimeoutException) {
                    // which prevent SDK crash.
                } else {
                    defaultHandler.uncaughtException(thread, throwable);
                }

            } else {
                defaultHandler.uncaughtException(thread, throwable);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(!AppPreference.getInstance().getAppEnvironment());
        JPushInterface.init(application);
    }

    private void initOnekeyLogin() {
        OneKeyLoginManager.getInstance().init(getApplicationContext(), "YOUR_ONEKEY_LOGIN_APP_ID", (code, result) -> {
            String msg = ">>>>>>>> code = " + code + ", result = " + result;
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup steps because initJPush reads the static field rather than
        // this.
        application = this;
        initLogger();
        initComponent();
        initXUI(this);
        initNetWork();
        initNim();
        initLiveDataBus();
        initUpdate();
        checkAppStatus();
        initJPush();
        solveFinalizerWatchdogDaemonCrash();
        initOnekeyLogin();
    }

    /**
     * 是否主进程
     */
    public boolean isMainProcess() {
        // Delegates to the IM library's process check, which tells the main app process apart from
        // the app's other processes.
        return NIMUtil.isMainProcess(this);
    }
}
