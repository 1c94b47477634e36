/*
 * Runs the launch screen: onCreateActivity starts the IM SDK, sets up routing, shows the splash
 * image and starts its timer, then asks an UpdateService to copy assets into the work directory.
 * The main page opens only after two separate events have both finished: the splash timer,
 * reported through onSplashFinished, and the asset copy, reported through the unzip listener. Each
 * event sets its own flag and then calls startMain. startMain navigates only when both flags are
 * set, and then closes this activity.
 */
package com.nortatec.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.nortatec.main.R;
import com.lib.base.listener.UnZipListener;
import com.lib.base.log.LogUtils;
import com.lib.base.nim.IMObserverCompose;
import com.lib.base.preferences.AppPreference;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterManager;
import com.lib.base.router.RouterUtils;
import com.lib.base.service.UpdateService;
import com.lib.im.IMManager;
import com.xiaojinzi.component.impl.RouterErrorResult;
import com.xiaojinzi.component.impl.RouterResult;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xiaojinzi.component.support.CallbackAdapter;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.widget.activity.BaseSplashActivity;

/**
 * 启动闪屏
 */
public class SplashActivity extends BaseSplashActivity {

    /**
     * 闪屏持续时间
     */
    public static final long SPLASH_TOTAL_TIME = 1000;

    /**
     * Set in onCreate; onSplashFinished() logs the splash duration as the time elapsed since this
     * value.
     */
    public long startTime;

    /**
     * 初始化IM与路由，并复制资源到工作目录
     */
    @Override
    public void onCreateActivity() {
        initNimSDK();
        init();

        UpdateService updateService = ServiceManager.get(UpdateService.class);
        if (updateService != null) {
            // Success and failure both mark the copy as finished, so a failed copy still lets the
            // app reach the main page; progress updates are ignored.
            updateService.copyAsset2WorkDir(this, new UnZipListener() {
                @Override
                public void UnZipSuccess() {
                    zipFinished = true;
                    startMain();
                }

                @Override
                public void UnZipFailure() {
                    zipFinished = true;
                    startMain();
                }

                @Override
                public void UnZipProgress(int progress) {
                }
            });
        }
    }

    private void init() {
        // The router is set up before the splash starts because startMain navigates through it
        // once the timer and the copy are done.
        loadRouterConfig();
        initSplashView(R.drawable.xui_config_bg_splash);
        startSplash(true);
    }

    private void initNimSDK() {
        //初始化nim sdk
        IMManager.initSDK();

        //登录之前的初始化和注册接口类型
        IMObserverCompose.loginPreObserver();
    }

    /**
     * 初始化路由配置
     */
    private void loadRouterConfig() {
        RouterManager.init(this);
    }

    /**
     * 闪屏时长，扣除应用启动已用时间
     */
    @Override
    public long getSplashDurationMillis() {
        long currentTime = System.currentTimeMillis();
        // This is the time since application start, as stored in AppPreference. For example, if
        // 300 ms have already passed the splash lasts 700 ms, while 1500 ms passed falls through
        // to the final return and gives the full 1000 ms.
        long applicationUsedTime = currentTime - AppPreference.getInstance().getApplicationStartTime();
        if (applicationUsedTime < SPLASH_TOTAL_TIME) {
            return SPLASH_TOTAL_TIME - applicationUsedTime;
        }
        return SPLASH_TOTAL_TIME;
    }

    /**
     * startMain navigates only when both flags are true; whichever of onSplashFinished() and the
     * unzip callback arrives last triggers it.
     */
    public boolean splashed;
    public boolean zipFinished;

    /**
     * 标记闪屏完成并尝试进入主页
     */
    @Override
    public void onSplashFinished() {
        long currentTime = System.currentTimeMillis();
        LogUtils.e("SplashActivity 持续时间：" + (currentTime - startTime));
        splashed = true;
        startMain();
    }

    private void startMain() {
        if (splashed && zipFinished) {
            // onEvent runs with either a result or an error, so this activity is finished whether
            // navigation succeeded or failed.
            RouterUtils.with().putBoolean("EXTRA_USE_FADE", true).navigate(this, RouterConfig.Main.MAIN, new CallbackAdapter() {
                @Override
                public void onEvent(@Nullable RouterResult result, @Nullable RouterErrorResult errorResult) {
                    super.onEvent(result, errorResult);
                    finish();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: when onDisableBackKeyDown returns false the superclass handler is skipped
        // and false is returned.
        return KeyboardUtils.onDisableBackKeyDown(keyCode) && super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
