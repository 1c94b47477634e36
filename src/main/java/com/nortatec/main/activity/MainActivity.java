/*
 * Hosts the app's main screen: a view pager of three routed fragments kept in step with a bottom
 * bar, where every tab after the first is blocked until the user is logged in. onCreate builds the
 * views and pager, registers for bus events and push callbacks, then starts the background work:
 * the home ad fetch, a delayed update check, a notification-permission prompt, a silent
 * attestation fetch and the first-login protocol dialog. Attestation results move through the
 * isGetShoppingInfo in-flight flag, the stored preference JSON, the userApproveInfoModel field and
 * the EVENT_SHOPPING_PASS event. A one-shot callback reports each attestation outcome to whoever
 * sent the refresh event. A sticky online-status event starts a token check whose error path logs
 * the user out.
 */
package com.nortatec.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.lib.jpush.JPushUtils;
import com.nortatec.lib.jpush.impl.JPushCallback;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseCallback;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.nortatec.login.preferences.LoginManagerPreference;
import com.nortatec.main.R;
import com.nortatec.main.http.MainServices;
import com.nortatec.main.http.OnlineStatusService;
import com.nortatec.main.http.model.HomeAdRequestModel;
import com.nortatec.main.http.model.HomeAdResponseModel;
import com.nortatec.main.preferences.MainManagerPreference;
import com.lib.base.adapter.CommonFragmentPagerAdapter;
import com.lib.base.base.BaseActivity;
import com.lib.base.callback.CommonCallbackImpl;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.log.LogUtils;
import com.lib.base.manager.AppNotificationManager;
import com.lib.base.manager.AppUserManager;
import com.lib.base.model.UserApproveInfoModel;
import com.lib.base.nim.IMObserverCompose;
import com.lib.base.preferences.AppPreference;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.lib.base.service.LoginService;
import com.lib.base.service.UpdateService;
import com.lib.base.utils.JSONUtils;
import com.nortatec.lib.basekit.SpannableUtils;
import com.lib.base.webview.EnvLabelHelper;
import com.lib.base.widget.dialog.DialogHelper;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.roughike.bottombar.TabSelectionInterceptor;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.utils.StatusBarUtil;
import com.xuexiang.xui.widget.dialogfragment.IDialog;
import com.xuexiang.xui.widget.dialogfragment.XDialog;
import com.xuexiang.xui.widget.viewpager.ControlViewpager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: app home page
 */
@RouterAnno(
        desc = "主页",
        path = "JDMainPage"
)
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, OnTabSelectListener, TabSelectionInterceptor, OnTabReselectListener {

    /**
     * Intent extras read when the activity starts or is reused: the two boolean flags choose the
     * enter animation in setTransitionAnimal, and the tab index is applied by selectTab.
     */
    public static final String EXTRA_USE_FADE = "EXTRA_USE_FADE";
    public static final String EXTRA_USE_BACK_SLIDE = "EXTRA_USE_BACK_SLIDE";
    public static final String EXTRA_TAB_INDEX = "EXTRA_TAB_INDEX";

    public ControlViewpager mViewPager;
    public PagerAdapter mPagerAdapter;
    public BottomBar mBottomBar;
    public List<Fragment> mFragments;

    /**
     * In-flight guard for getAttestationInfo. It is set before the request starts and cleared in
     * every response callback, so overlapping triggers never start a second request.
     */
    public boolean isGetShoppingInfo;

    /**
     * JSON string of the last non-null ad list. It starts empty, and init runs before getHomeAd,
     * so the home fragment always receives the empty value first.
     */
    public String homeAdData = "";

    /**
     * The order matters: initView assigns mBottomBar and mViewPager, and initBottomBar and
     * initViewPager use them.
     */
    private void init() {
        initView();
        initBottomBar();
        initViewPager();
        // The sticky registrations are handled in onEventBusSticky. The plain ones are handled in
        // onEventBus.
        eventObserverSticky("EVENT_ONLINE_STATUS", "EVENT_SHOPPING_UNIT_CHECKOUT");
        eventObserver("EVENT_HOME_REFRESH", "EVENT_LOGOUT");
        eventObserver("EVENT_UNREAD_MESSAGE_COUNT");
    }

    private void initView() {
        mViewPager = findViewById(R.id.vp_home);
        mBottomBar = findViewById(R.id.bottomBar);
        mBottomBar.setOnTabSelectListener(this);
        mBottomBar.setTabSelectionInterceptor(this);
        mBottomBar.setOnTabReselectListener(this);
        // While logged out, swiping is disabled and no page listener is added, so the only way to
        // change pages is a tab tap, which goes through shouldInterceptTabSelection. Both settings
        // are decided once, at creation.
        mViewPager.setNoScroll(!AppUserManager.getInstance().isLogin());
        if (AppUserManager.getInstance().isLogin()) {
            mViewPager.addOnPageChangeListener(this);
        }
        EnvLabelHelper.showEnvFlag(this);
    }

    private void initBottomBar() {
        mBottomBar.setActiveTabColor(getResources().getColor(R.color.primary_alpha_cc));
    }

    private void initViewPager() {
        if (mViewPager == null) {
            return;
        }
        if (null == mFragments) {
            mFragments = new ArrayList<>();
        }
        // When logged in, up to 3 pages on each side are kept alive, which covers all three pages.
        // When logged out, only the current page and its neighbour are kept.
        int viewPageOffset;
        if (AppUserManager.getInstance().isLogin()) {
            viewPageOffset = 3;
        } else {
            viewPageOffset = 1;
        }
        mViewPager.setOffscreenPageLimit(viewPageOffset);
        Map<String, Object> params = new HashMap<>();
        params.put("adData", homeAdData);
        // The route may yield null. Each null is replaced with a blank Fragment below, so the
        // adapter always has exactly three pages and bar positions 0 to 2 map directly to pager
        // positions.
        Fragment homeFragment = RouterUtils.getFragment("JDHomeFragment", params);
        Fragment message = RouterUtils.getFragment("JDMessageHomeFragment");
        Fragment mine = RouterUtils.getFragment("JDUserHomeFragment");
        /* home */
        if ((null == homeFragment)) {
            homeFragment = new Fragment();
        }
        /* message */
        if ((null == message)) {
            message = new Fragment();
        }
        /* mine */
        if ((null == mine)) {
            mine = new Fragment();
        }
        // The add order fixes the positions that onPageSelected (position 2) and
        // shouldInterceptTabSelection (position above 0) rely on.
        mFragments.add(homeFragment);
        mFragments.add(message);
        mFragments.add(mine);
        /*adapter*/
        if ((null == mPagerAdapter)) {
            mPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
            mViewPager.setAdapter(mPagerAdapter);
        }
    }

    private void initPushListener() {
        JPushUtils.getInstance().setJPushCallback(new JPushCallback() {

            @Override
            public void receiveCustomPush() {
                LiveBusUtils.sendEvent(new Event("EVENT_PUSH_ACTION"));
            }

            @Override
            public void receiveNotificationPush() {
                LiveBusUtils.sendEvent(new Event("EVENT_PUSH_ACTION"));
            }

            @Override
            public void doClickCustomMessage(String routerPath) {

            }

            @Override
            public void doClickNotificationMessage(String routerPath) {
                // Tapping a notification opens the route carried in the push. Both receive
                // callbacks only broadcast EVENT_PUSH_ACTION for other listeners.
                RouterUtils.with().navigate(routerPath);
            }
        });
    }

    private void versionCheck() {
        // This runs 5 * 1000 = 5000 ms after creation. The null check makes it do nothing when no
        // UpdateService implementation is registered.
        getHandler().postDelayed(() -> {
            UpdateService updateService = ServiceManager.get(UpdateService.class);
            if (updateService != null) {
                updateService.appVersionCheck(MainActivity.this);
            }
        }, 5 * 1000);
    }

    @Override
    public boolean isBaseLayoutEnabled() {
        return false;
    }

    @Override
    public void dealMessage(Message msg) {
        super.dealMessage(msg);
        // Posted 400 ms after onCreate. If notifications are enabled, the suggested flag is reset
        // to false, so the prompt can appear again if they are later turned off. If they are
        // disabled, the dialog is shown only while the flag is false, and both dialog buttons set
        // it to true, so the user is asked at most once per disabled period.
        if (msg.what == HANDLER_CHECK_NOTIFICATION) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            boolean isOpened = manager.areNotificationsEnabled();
            if (isOpened) {
                AppPreference.getInstance().saveAppNotificationSuggested(false);
            } else {
                if (!AppPreference.getInstance().getAppNotificationSuggested()) {
                    showOpenNotification();
                }
            }
        }
    }

    /**
     * The message code posted from onCreate and matched in dealMessage.
     */
    public static final int HANDLER_CHECK_NOTIFICATION = 101;

    private void showOpenNotification() {
        DialogHelper.getInstance().createDefaultDialog(this, getString(R.string.prompt), getString(R.string.app_setting_notification_tips), getString(R.string.go_setting),
                dialog1 -> {
                    dialog1.dismiss();
                    startActivity(AppNotificationManager.getSettingNotificationIntent(this));
                    AppPreference.getInstance().saveAppNotificationSuggested(true);
                }, getString(R.string.no_tip),
                dialog1 -> {
                    dialog1.dismiss();
                    AppPreference.getInstance().saveAppNotificationSuggested(true);
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The transition is chosen from the launch intent before the base onCreate runs and before
        // the layout is set.
        setTransitionAnimal();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        initPushListener();
        init();
        // This must run after init, because selectTab calls mBottomBar, which initView assigns.
        selectTab(getIntent());
        getHomeAd();
        versionCheck();
        getHandler().sendEmptyMessageDelayed(HANDLER_CHECK_NOTIFICATION, 400);
        // A silent fetch: no login redirect, no loading dialog and no settle-in prompts.
        getAttestationInfo(false, false, false);

        showProtocol();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three bar listeners point back at this activity. They are removed here, and the null
        // check covers the case where onCreate never reached initView.
        if (mBottomBar != null) {
            mBottomBar.removeOnTabSelectListener();
            mBottomBar.removeOnTabReselectListener();
            mBottomBar.removeOverrideTabSelectionListener();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent);
    }

    /**
     * Opens the tab asked for by MainService.toMainPage (EXTRA_TAB_INDEX).
     */
    private void selectTab(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_TAB_INDEX)) {
            // If the extra is present but holds no int, it falls back to 0, the first tab.
            mBottomBar.selectTabAtPosition(intent.getIntExtra(EXTRA_TAB_INDEX, 0));
        }
    }

    /**
     * set transition animal
     */
    private void setTransitionAnimal() {
        // Fade takes priority over back-slide when both flags are set. With neither flag, the
        // default right-to-left slide is used.
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_USE_FADE, false))
            overridePendingTransition(R.anim.main_fade_in, R.anim.main_fade_out);
        else if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_USE_BACK_SLIDE, false))
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        else
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * page scrolled
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * page selected
     */
    @Override
    public void onPageSelected(int i) {
        // Position 2 is the third fragment added in initViewPager. It gets the dark status bar,
        // and every other page gets the light one.
        if (i == 2) {
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setLightMode(this);
        }
        if (mBottomBar != null) {
            // This keeps the bar in step after a swipe. The resulting onTabSelected call does
            // nothing, because its position already equals getCurrentItem, so the two listeners do
            // not loop.
            mBottomBar.selectTabAtPosition(mViewPager.getCurrentItem(), true);
        }
    }

    /**
     * page scroll state changed
     */
    @Override
    public void onPageScrollStateChanged(int i) { }

    /**
     * bottom interceptor tab selected interceptor
     *
     * @param oldTabId     the old tabId
     * @param newTabId     the new tabId
     */
    @Override
    public boolean shouldInterceptTabSelection(int oldTabId, int newTabId) {
        // Position 0 is always allowed. For any later tab while logged out, the login page opens
        // and returning true cancels the selection, so the bar stays on the old tab.
        if (mBottomBar.findPositionForTabWithId(newTabId) > 0
                && !AppUserManager.getInstance().isLogin()) {
            toLogin(false);
            return true;
        }
        return false;
    }

    /**
     * tab selected
     *
     * @param tabId the id of the selected tab
     */
    @Override
    public void onTabSelected(int tabId) {
        if (mViewPager == null) {
            return;
        }
        if (mBottomBar == null) {
            return;
        }
        // The pager is moved only when it differs from the tapped tab. This stops the
        // onPageSelected to selectTabAtPosition echo from moving it again.
        if (mBottomBar.findPositionForTabWithId(tabId) != mViewPager.getCurrentItem()) {
            mViewPager.setCurrentItem(mBottomBar.findPositionForTabWithId(tabId));
        }
    }

    /**
     * tab re selected
     *
     * @param tabId the id of the reselected tab
     */
    @Override
    public void onTabReSelected(int tabId) { }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if ("EVENT_HOME_REFRESH".equals(event.getAction())) {
            // The payload is optional. When present, it is kept as the one-shot callback that the
            // attestation fetch started on the next line reports to.
            if (event.getData() instanceof CommonCallbackImpl) {
                mCommonCallback = (CommonCallbackImpl) event.getData();
            }
            getAttestationInfo(false, false, false);
            getHomeAd();
        }
        if ("EVENT_LOGOUT".equals(event.getAction())) {
            // Clears the stored attestation JSON so the next account does not see the previous
            // one's state.
            MainManagerPreference.getInstance().saveUserApproveManager("");
        }

        if ("EVENT_UNREAD_MESSAGE_COUNT".equals(event.getAction())) {
            // The payload must be an Integer for the unboxing cast to succeed. The badge is
            // updated 50 ms later on the handler.
            int count = ((int) event.getData());
            getHandler().postDelayed(() -> setMessageBadgeCount(count), 50);
        }
    }
    @Override
    public void onEventBusSticky(Event event) {
        super.onEventBus(event);
        if ("EVENT_ONLINE_STATUS".equals(event.getAction())) {
            checkUserTokenValidityAndTick();
        }

        if ("EVENT_SHOPPING_UNIT_CHECKOUT".equals(event.getAction())) {
            // Checkout is the fully interactive case: a login redirect if needed, a loading
            // dialog, and settle-in prompts.
            getAttestationInfo(true, true, true);
        }
    }

    /**
     * A single slot: a newer refresh event overwrites an unanswered callback, and sendComCallback
     * clears it after one call.
     */
    public CommonCallbackImpl mCommonCallback;

    private void sendComCallback(boolean show) {
        if (mCommonCallback != null) {
            mCommonCallback.onSuccess(show);
            mCommonCallback = null;
        }
    }

    private void getAttestationInfo(boolean toShowDialog, boolean showLoading, boolean showPrompt) {
        // The request runs only when checkShoppingUnit returns false (logged in, account enabled,
        // main account) and no request is in flight. In every other case, the else branch answers
        // at once with success and a null EVENT_SHOPPING_PASS. That includes the case where a
        // request is already running.
        if (!checkShoppingUnit(toShowDialog) && !isGetShoppingInfo) {
            isGetShoppingInfo = true;
            if (showLoading) {
                showLoadingDialog();
            }
            HttpManager.getInstance().build().create(MainServices.class)
                    .getAttestationInfo(1)
                    .observe(this, new ResponseObserver<UserApproveInfoModel>() {
                        @Override
                        public void onSuccess(String s, UserApproveInfoModel userApproveInfoModel) {
                            super.onSuccess(s, userApproveInfoModel);
                            isGetShoppingInfo = false;
                            if (showLoading) {
                                dismissLoadingDialog();
                            }
                            // The callback gets true before the null check, so an empty success
                            // body still counts as success, but nothing is stored or broadcast.
                            sendComCallback(true);
                            if (userApproveInfoModel == null) {
                                return;
                            }
                            MainManagerPreference.getInstance().saveUserApproveManager(JSONUtils.toJSONString(userApproveInfoModel));
                            MainActivity.this.userApproveInfoModel = userApproveInfoModel;
                            LiveBusUtils.sendEvent(new Event("EVENT_SHOPPING_PASS", userApproveInfoModel));
                            // The continue-filling dialog appears only for steps 1 through 4 and
                            // only when prompts are allowed. For example, step 3 shows it, while
                            // step 0 or step 5 does not.
                            if (userApproveInfoModel.getStep() > 0 && userApproveInfoModel.getStep() < 5 && showPrompt) {
                                showShopInfoWrite();
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            isGetShoppingInfo = false;
                            if (showLoading) {
                                dismissLoadingDialog();
                            }
                            sendComCallback(false);
                            // Only code 500 broadcasts a null pass and, when prompts are allowed,
                            // offers the settle-in dialog. Any other error code only reports false
                            // to the callback.
                            if (code == 500) {
                                LiveBusUtils.sendEvent(new Event("EVENT_SHOPPING_PASS", null));
                                if (showPrompt) {
                                    showShoppingUnit();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String s) {
                            super.onFailure(s);

                            if (showLoading) {
                                dismissLoadingDialog();
                            }

                            // Transport failures report false but send no EVENT_SHOPPING_PASS, so
                            // listeners keep whatever state they last received.
                            isGetShoppingInfo = false;
                            LogUtils.e("onFailure:" + s);
                            sendComCallback(false);
                        }
                    });
        } else {
            sendComCallback(true);
            LiveBusUtils.sendEvent(new Event("EVENT_SHOPPING_PASS", null));
        }
    }

    /**
     * 获取首页广告
     */
    private void getHomeAd() {
        final HomeAdRequestModel requestModel = new HomeAdRequestModel();
        requestModel.setPlatId(1);
        // The scans value depends on the environment flag stored in AppPreference.
        requestModel.setScans(AppPreference.getInstance().getAppEnvironment() ? 50 : 43);
        HttpManager.getInstance().build().create(MainServices.class)
                .getHomeAd(requestModel)
                .observe(this, new ResponseObserver<List<HomeAdResponseModel>>() {
                    @Override
                    public void onSuccess(String s, List<HomeAdResponseModel> data) {
                        super.onSuccess(s, data);
                        // A null list leaves the previous JSON in place. The event is still sent,
                        // so listeners get either fresh data or the last known value, which starts
                        // as the empty string.
                        if (data != null ) {
                            homeAdData = JSONUtils.toJSONString(data);
                        }
                        LiveBusUtils.sendEvent(new Event("EVENT_HOME_AD_DATA", homeAdData));
                    }

                    @Override
                    public void onFailure(String s) {
                        super.onFailure(s);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                    }
                });
    }


    /*token校验*/
    private void checkUserTokenValidityAndTick() {
        // Both a successful and a failed call go on to checkOtherClient. Only onError forces a
        // logout through tickOut.
        HttpManager.getInstance().build().create(OnlineStatusService.class).getUserInfoCall().enqueue(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(String code, Object data) {
                LogUtils.d("登陆信息验证成功...");
                checkOtherClient();
            }

            @Override
            public void onFailure(String code) {
                LogUtils.d("登陆信息验证失败...");
                checkOtherClient();
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.d("登陆信息验证错误 --> message: " + msg);
                tickOut("登陆信息已过期");
            }
        });
    }


    private void checkOtherClient() {
        IMObserverCompose.otherClientObserver();
    }

    /**
     * Returns true when the attestation request should be skipped: logged out (optionally opening
     * login when toShowDialog is true), account disabled, or not a main account. It returns false
     * only when all three checks pass.
     */
    private boolean checkShoppingUnit(boolean toShowDialog) {
        if (!AppUserManager.getInstance().isLogin()) {
            if (toShowDialog) {
                LoginService loginService = ServiceManager.get(LoginService.class);
                if (loginService != null) {
                    loginService.toLogin(this, false, "");
                }
            }
            return true;
        }

        if (!AppUserManager.getInstance().accountIsEnable()) {
            return true;
        }

        if (!AppUserManager.getInstance().isMain())
            return true;

        return false;
    }


    private void showShoppingUnit() {
        DialogHelper.getInstance().createDefaultDialog(this, "入驻提示", "您还未开通业务，点击“立即入驻”完成入驻流程。", "立即入驻",
                dialog -> {
                    dialog.dismiss();
                    // A fresh settle-in flow starts at step 0 with status 0. Both values are
                    // passed as strings.
                    RouterUtils.with()
                            .putString("step", String.valueOf(0))
                            .putString("status", String.valueOf(0))
                            .navigate(RouterConfig.Settled.SETTLED_PAGE);
                }, false, true);
    }


    private void showShopInfoWrite() {
        DialogHelper.getInstance().createDefaultDialog(this, "", "当前入驻信息尚未填写完成，是否继续填写？", "继续填写",
                dialog -> {
                    dialog.dismiss();
                    // The values come from the last successful fetch stored in
                    // userApproveInfoModel. They fall back to 0 and 0 if no model was stored.
                    int step = 0, status = 0;
                    if (userApproveInfoModel != null) {
                        step = userApproveInfoModel.getStep();
                        status = userApproveInfoModel.getStatus();
                    }
                    RouterUtils.with()
                            .putString("step", String.valueOf(step))
                            .putString("status", String.valueOf(status))
                            .navigate(RouterConfig.Settled.SETTLED_PAGE);
                }, "取消", dialog -> dialog.dismiss(), false);
    }

    private void tickOut(String tip) {
        // The IM session and the user session are torn down only if a user is logged in. The login
        // page then opens in every case, with the tip.
        if (AppUserManager.getInstance().isLogin()) {
            IMObserverCompose.logoutObserver();
            AppUserManager.getInstance().logout();
        }
        toLogin(true, tip);
    }

    private void showProtocol() {
        // The dialog appears only while the first-login flag is set. Declining just dismisses it,
        // so it comes back on the next creation until the user agrees.
        if (!LoginManagerPreference.getInstance().getFirstLogin()) return;
        new XDialog.Builder(this)
                .setDialogView(R.layout.layout_login_affirm)
                .setScreenWidthP(0.82f)
                .setGravity(Gravity.CENTER)
                .setWindowBackgroundP(0.5f)
                .setBuildChildListener((dialog, v, userData) -> {
                    v.findViewById(R.id.button_no_agree).setOnClickListener(v1 -> dialog.dismiss());
                    // agreeing clears the first-login flag so the dialog is not shown again
                    v.findViewById(R.id.button_agree).setOnClickListener(v1 -> {
                        LoginManagerPreference.getInstance().saveFirstLogin(false);
                        dialog.dismiss();
                    });

                    TextView tvContent = v.findViewById(R.id.tv_dialog_content);
                    String protocol1 = getResources().getString(R.string.login_protocol_1);
                    String protocol2 = getResources().getString(R.string.login_protocol_2);
                    // Only the protocol2 span is clickable. It opens the privacy agreement page
                    // with nativeBack=true appended to the query.
                    tvContent.setText(SpannableUtils.spanClick(protocol1, protocol2, getResources().getColor(R.color.text_color6), v1 -> {
                        RouterUtils.with().navigate(this, getHtmlUrl("/agreement/privacy") + "?nativeBack=true");
                    }));
                    // LinkMovementMethod is what makes the clickable span receive taps. The
                    // transparent highlight hides the pressed-state background.
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    tvContent.setHighlightColor(ContextCompat.getColor(tvContent.getContext(),
                            android.R.color.transparent));
                }).show();
    }

    public static void dismissDialog(IDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Same as the agree button in showProtocol: the dialog is not shown again.
     */
    public static void markFirstLoginDone(IDialog dialog, View v) {
        LoginManagerPreference.getInstance().saveFirstLogin(false);
        dialog.dismiss();
    }

    /**
     * Written only by a successful attestation fetch and read by showShopInfoWrite. It is not
     * cleared on logout.
     */
    public UserApproveInfoModel userApproveInfoModel;

    private void setMessageBadgeCount(int messageBadgeCount) {
        if (mBottomBar != null) {
            // A count of 0 is sent to the badge as -1, while positive counts pass through
            // unchanged.
            if (messageBadgeCount == 0) {
                messageBadgeCount = -1;
            }
            mBottomBar.getTabWithId(R.id.tab_message).setBadgeCount(messageBadgeCount);
        }
    }

}
