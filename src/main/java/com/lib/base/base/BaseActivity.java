/*
 * Wraps each screen's layout in a shared frame with an optional title bar, and adds event bus
 * subscriptions, loading and progress dialogs, and connectivity watching. onCreate applies the
 * theme and a transparent status bar, then starts network monitoring. setContentView inflates the
 * frame, loads the title bar stub and places the subclass layout inside the content container.
 * Subclasses customise behaviour by overriding the boolean and id hooks read during creation and
 * layout. onResume and onPause keep isShowing in step with visibility, and onDestroy releases the
 * handler, loading dialog, static listener and receiver.
 */
package com.lib.base.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatec.lib.basekit.dialog.JDLoadingDialog;
import com.lib.base.R;
import com.lib.base.handler.JDHandlerInterface;
import com.lib.base.handler.JDWeakHandler;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.service.LoginService;
import com.lib.base.service.UpdateService;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.utils.network.NetBroadcastReceiver;
import com.lib.base.widget.dialog.DialogHelper;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.StatusBarUtil;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.List;

/**
 * describe：AppCompatActive基类
 */
public class BaseActivity extends AppCompatActivity implements JDHandlerInterface, NetBroadcastReceiver.NetChangeListener {

    /**
     * Created lazily by getHandler; onDestroy clears its queue and nulls it, so callers go through
     * getHandler rather than reading this field.
     */
    public Handler handler;
    /**
     * Built on the first showLoadingDialog and reused by later calls, which only retitle and
     * reshow it.
     */
    public Dialog loadingDialog;
    public TitleBar titleBar;
    /**
     * Time in milliseconds of the last counted first back press in exitOnDoubleBack; 0 means there
     * has been none yet.
     */
    public long exitTime = 0;

    /**
     * Set only when network monitoring registers a receiver, which happens on API 24 and above;
     * otherwise it stays null and onDestroy skips unregistering.
     */
    public NetBroadcastReceiver netBroadcastReceiver;
    /**
     * True between onResume and onPause; showNetworkErrorDialog checks it before showing anything.
     */
    public boolean isShowing;
    /**
     * Static, so it holds whichever monitored activity was created most recently, until that one is
     * destroyed. Each new one overwrites it.
     */
    public static NetBroadcastReceiver.NetChangeListener listener;

    /**
     * Inflating the stub replaces it with the title bar view. The left button is routed to
     * onBackClick so subclasses can override back handling in one place.
     */
    private void initTitleBarStub(ViewStub stub) {
        titleBar = (TitleBar) stub.inflate();
        titleBar.setLeftClickListener(v -> onBackClick());
    }

    /**
     * Callback of the handler interface; it is empty here so that subclasses can override it.
     */
    @Override
    public void dealMessage(Message msg) {
        //子类处理消息
    }

    /**
     * 添加事件总线监听
     */
    public void eventObserver(String... keys) {
        // Each key gets its own observer bound to this activity. Event payloads go to
        // onEventBus(Event), other non-null payloads go to onEventBus(Object), and null payloads
        // are dropped. A null keys array does nothing.
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            LiveBusUtils.eventObserver(key, this, object -> {
                if (object instanceof Event) {
                    onEventBus((Event) object);
                } else {
                    if (object != null) {
                        onEventBus(object);
                    }
                }
            });
        }
    }

    /**
     * 添加事件总线
     */
    public void eventObserverSticky(String... keys) {
        // Uses the same dispatch as eventObserver, but through the sticky observer, so payloads
        // reach the onEventBusSticky overloads.
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            LiveBusUtils.eventObserverSticky(key, this, object -> {
                if (object instanceof Event) {
                    onEventBusSticky((Event) object);
                } else {
                    if (object != null) {
                        onEventBusSticky(object);
                    }
                }
            });
        }
    }

    /**
     * 添加事件总线监听回调
     */
    public void onEventBus(Event event) {

    }

    public void onEventBus(Object object) {

    }

    /**
     * 粘性事件总线
     */
    public void onEventBusSticky(Event event) {

    }

    public void onEventBusSticky(Object object) {

    }

    /**
     * Called when a text action added by addTitleBarAction is tapped.
     */
    public void onActionClick() {
    }

    /**
     * Selects the dark title bar layout in loadTitleBar and, in setFullScreen, adds the
     * light-status-bar flag.
     */
    public boolean isTitleBarDark() {
        return false;
    }

    /**
     * Read in onCreate; returning false skips both the static listener assignment and the receiver
     * registration.
     */
    public boolean isNetworkMonitored() {
        return true;
    }

    /**
     * Id of the container in the base layout that receives the subclass content; an override must
     * name a ViewGroup present in getLayoutId's layout.
     */
    @IdRes
    public int getContentViewId() {
        return R.id.layout_content;
    }

    @IdRes
    public int getTitleBarStubId() {
        return R.id.stub_title_bar;
    }

    /**
     * Decides whether getResources forces the font scale back to the default.
     */
    public boolean isFontScaleReset() {
        return true;
    }

    /**
     * 初始化网络监听
     */
    private void initNetWork() {
        if (!isNetworkMonitored()) {
            return;
        }
        // Overwrites any listener held by another monitored activity; onDestroy clears it only if
        // it still points here.
        listener = this;
        receiverBroadcast();
    }

    /**
     * When this returns false, setContentView goes straight to the platform with no frame or title
     * bar, leaving titleBar null.
     */
    public boolean isBaseLayoutEnabled() {
        return true;
    }

    public boolean isDarkStatusBar() {
        return false;
    }

    /**
     * Reapplied on every resume and pause, so a screen returning to the front restores its own
     * status bar text mode.
     */
    public void updateStatusBarMode() {
        if (isDarkStatusBar()) {
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setLightMode(this);
        }
    }

    /**
     * Lazily creates the weak handler; if called after onDestroy has nulled it, a new one is
     * created.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new JDWeakHandler<>(this);
        }
        return handler;
    }

    private void loadTitleBar() {
        // Looks up the stub in the base layout that was just set; if the layout has no stub,
        // titleBar stays null and the title setters do nothing.
        ViewStub stub = findViewById(getTitleBarStubId());
        if (stub != null) {
            stub.setLayoutResource(isTitleBarDark() ? R.layout.layout_base_appbar_dark : R.layout.layout_base_appbar_light);
            initTitleBarStub(stub);
        }
    }

    private void updateProgress(int progress) {
        DialogHelper.getInstance().updateProgress(this, progress);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Returns an empty string when no UpdateService implementation is registered with the service
     * manager.
     */
    public String getHtmlUrl(String url) {
        UpdateService updateService = ServiceManager.get(UpdateService.class);
        if (null == updateService) {
            return "";
        } else {
            return updateService.getHtmlUrl(url);
        }
    }

    public void showNetworkErrorDialog() {

        // Skips the dialog while the activity is not in the foreground, for example when a
        // connectivity change arrives after onPause.
        if (!isShowing) {
            return;
        }

        // The dialog's button dismisses it and opens the system Wi-Fi settings screen.
        DialogHelper.getInstance().createDefaultDialog(this, "温馨提示", "网络走丢了", "去设置",
                dialog -> {
                    dialog.dismiss();
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }, false);
    }

    /**
     * 动态注册广播
     */
    private void receiverBroadcast() {
        // The receiver is registered only on API 24 and above; below that, no receiver exists and
        // netBroadcastReceiver stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            netBroadcastReceiver = new NetBroadcastReceiver();
            registerReceiver(netBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme and transparent status bar are applied before super.onCreate, so they are in place
        // before any subclass calls setContentView.
        XUI.initTheme(this);
        StatusBarUtil.setTransparent(this);
        super.onCreate(savedInstanceState);
        initNetWork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes pending messages and callbacks so that none of them run against the
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dismissLoadingDialog();
        // Clears the static listener only if it still refers to this activity, so destroying an
        // older screen does not detach a newer one.
        if (listener == this) {
            listener = null;
        }
        if (netBroadcastReceiver != null) {
            unregisterReceiver(netBroadcastReceiver);
            netBroadcastReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowing = false;
        updateStatusBarMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
        updateStatusBarMode();
    }

    @Override
    public void setContentView(int layoutResId) {
        // The frame is set first and the title bar loaded from it, and only then is the subclass
        // layout inflated into the content container; both lookups need the frame in place. A
        // layoutResId of 0 shows just the frame and title bar.
        if (isBaseLayoutEnabled()) {
            super.setContentView(getLayoutId());
            loadTitleBar();
            if (layoutResId != 0) {
                View.inflate(this, layoutResId, (ViewGroup) findViewById(getContentViewId()));
            }
        } else {
            super.setContentView(layoutResId);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isBaseLayoutEnabled()) {
            super.setContentView(getLayoutId());
            loadTitleBar();
            // A null view leaves the content container empty, while the frame and title bar still
            // show.
            if (view != null) {
                ((ViewGroup) findViewById(getContentViewId())).addView(view);
            }
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params apply to the view inside the content container, not to the frame.
        if (isBaseLayoutEnabled()) {
            super.setContentView(getLayoutId());
            loadTitleBar();
            if (view != null) {
                ((ViewGroup) findViewById(getContentViewId())).addView(view, params);
            }
        } else {
            super.setContentView(view, params);
        }
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.layout_base_activity;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also mirrors the title into the custom title bar when one was loaded.
        setTitleBarText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        setTitleBarTitle(titleId);
    }

    /**
     * On API 21 and above, lays content under a transparent status bar; on 23 and above,
     * setStatusBarDarkFont may add the light-status-bar flag. Below 21 nothing changes.
     */
    private void setFullScreen() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                visibility = setStatusBarDarkFont(visibility);
            }
            decorView.setSystemUiVisibility(visibility);
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private int setStatusBarDarkFont(int visibility) {
        // Example: with a dark title bar, FULLSCREEN|STABLE becomes
        // FULLSCREEN|STABLE|LIGHT_STATUS_BAR, which draws dark status bar icons.
        if (isTitleBarDark()) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return visibility;
    }

    /**
     * 设置自己的标题
     */
    public void setTitleBarTitle(int titleId) {
        if (titleBar != null) {
            titleBar.setTitle(titleId);
        }
    }

    public void setTitleBarText(CharSequence text) {
        if (titleBar != null) {
            titleBar.setTitle(text);
        }
    }

    /**
     * 标题栏添加文字按钮，点击回调 onActionClick
     */
    public void addTitleBarAction(String text) {
        // titleBar is used without a null check, so call this only after setContentView has loaded
        // a title bar.
        titleBar.addAction(new TitleBar.TextAction(text) {
            @Override
            public void performAction(View view) {
                onActionClick();
            }
        });
    }

    public void showLoadingDialog(final String loadingText) {
        if (loadingDialog == null) {
            loadingDialog = new JDLoadingDialog(this);
        }
        loadingDialog.setTitle(loadingText);
        loadingDialog.show();
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading));
    }

    /**
     * The callback passed to DialogHelper calls onLoadingCancel, which subclasses override to
     * react.
     */
    public void showProgressDialog(String msg) {
        DialogHelper.getInstance().createProgressDialog(this,
                dialog -> onLoadingCancel(), msg);
    }

    public void onLoadingCancel() {
    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void closeProgressDialog() {
        DialogHelper.getInstance().closeLoadingDialog(this);
    }

    /**
     * 双击返回退出的处理
     */
    public void exitOnDoubleBack() {
        // Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so it shows the toast
        // and stores 10000. A press at 11500 gives 1500 and finishes. A press at 12500 instead
        // gives 2500 and shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.shortToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 切换布局
     */
    public void addFragment(@IdRes int id, Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment findFragment = fm.findFragmentByTag(tag);
        // If a fragment with this tag already exists, it is shown and the passed fragment is
        // ignored; otherwise the new one is added. Other fragments in the container are not
        // hidden.
        if (findFragment == null) {
            fragmentTransaction.add(id, fragment, tag);
        } else {
            fragmentTransaction.show(findFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * 判断系统字体是否设置为默认，默认重置为正常字体
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (isFontScaleReset()) {
            // Example: a system font scale of 1.3 differs from 1, so a default configuration with
            // scale 1.0 is applied to these resources. A scale of exactly 1 skips the update.
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();//设置默认
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reruns the reset before super handles the change, so the non-default scale is replaced
        // first.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 设置返回按钮点击事件处理
     */
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * 监听网络状态改变
     */
    @Override
    public void onChangeListener(boolean statue) {
        // false means connectivity was lost and shows the error dialog if the activity is in the
        // foreground. true closes whatever dialog DialogHelper reports as showing.
        if (!statue) {
            showNetworkErrorDialog();
        } else {
            if (DialogHelper.getInstance().isShowing()) {
                DialogHelper.getInstance().closeDialog(this);
            }
        }
    }

    /**
     * 强制杀进程
     */
    public void killAppProcess() {
        //注意：不能先杀掉主进程，否则逻辑代码无法继续执行，需先杀掉相关进程最后杀掉主进程
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Walks the running processes returned by the system and kills each one other than the
        // current process.
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        // finishAffinity closes this task's activities before the current process is killed and
        // the VM exits.
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 跳转登录页面
     */
    public void toLogin(boolean killSelf, String... args) {

        // Does nothing when no LoginService implementation is registered.
        LoginService loginService = ServiceManager.get(LoginService.class);
        if (loginService != null) {
            loginService.toLogin(this, killSelf, args);
        }
    }
}
