/*
 * Exposes native actions to an H5 page. Each @JavascriptInterface method is an entry point the
 * page calls with a string, and most of them log it first. They then route through RouterUtils,
 * read user, version and device data, copy text or open the dialer, or forward pay, scan and media
 * requests to the JavascriptCallback the host registers. Results reach the page as return values
 * (JSON strings or ints) or through callMethodBlock and callMethodCommontBlock, which use the
 * parent's sendJS and sendCommonJS. Navigation and measurement fall back to the application
 * context when getContext() is null, while copy, dial, pop and status-bar calls need an attached
 * context.
 */
package com.lib.base.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.base.base.Applications;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.log.LogUtils;
import com.lib.base.manager.AppUserManager;
import com.lib.base.model.PayParamsModel;
import com.lib.base.preferences.AppPreference;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterMapping;
import com.lib.base.router.RouterUtils;
import com.lib.base.service.LoginService;
import com.lib.base.utils.DeviceInfoUtils;
import com.nortatec.lib.basekit.intent.IntentUtils;
import com.lib.base.utils.JSONUtils;
import com.lib.base.utils.StringUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.utils.network.VersionUtil;
import com.lib.webview.JDJavascriptInterface;
import com.lib.webview.WebViewUtils;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现JS 注入的方法
 */
public class BaseJavascriptInterface extends JDJavascriptInterface {

    public BaseJavascriptInterface(Context context) {
        super(context);
    }


    public void log(String message) {
        LogUtils.d(message);
    }

    // 方便外部调用
    public JavascriptCallback mJavascriptCallback;
    /**
     * The host sets this callback; until then a pay request gets a toast and an empty reply, and
     * scan and media requests are dropped.
     */
    public void setJavascriptCallback(JavascriptCallback callback) {
        this.mJavascriptCallback = callback;
    }

    /**
     * 刷新页面
     */
    public void onReload() {
        // Does nothing when the webView field is null.
        if (webView != null) {
            WebViewUtils.callReload(webView);
        }
    }


    /*==============================================================================================
    =========================================== WebView 传递过来的数据 ===============================
    ==============================================================================================*/

    /**
     * 打印 js 的日志
     */
    @JavascriptInterface
    public void JD_Log(String text) {
        LogUtils.d(text);
    }


    /**
     * 跳转到通用路由页面(可无登录)
     */
    @JavascriptInterface
    public void JD_NoVerifyLoginRoute(String text) {
        // Identical to JD_Route apart from the log text; both pass the page's string to the router
        // unchanged.
        LogUtils.d("JD_NoVerifyLoginRoute() receive: " + text);
        // Falls back to the application context when no context is attached.
        Context context = getContext() != null ? getContext() : Applications.getApplication();
        RouterUtils.with().navigate(context, text);
    }


    /**
     * 跳转到通用路由页面
     */
    @JavascriptInterface
    public void JD_Route(String text) {
        LogUtils.d("JD_Route() text: " + text);
        Context context = getContext() != null ? getContext() : Applications.getApplication();
        RouterUtils.with().navigate(context, text);
    }


    /**
     * 记录 h5 返回的回调方法，并在主线程通知监听者
     */
    @JavascriptInterface
    public void JD_GetResponse(String text) {
        LogUtils.d("JD_GetResponse() callback: " + text);
        // The parsed name is stored in callbackMethod before the empty check, so an empty result
        // also replaces any earlier value.
        callbackMethod = WebViewUtils.getCallBackMethod(text);
        if (TextUtils.isEmpty(callbackMethod)) {
            return;
        }
        if (onGetResponseListener != null) {
            // JavaScript interface calls arrive on a WebView background thread, so the listener is
            // posted to the UI thread.
            postToUiThread(() -> onGetResponseListener.onGetResponse());
        }
    }


    /**
     * 调用 JS 方法
     * 栗子： veinLogin
     */
    public void callMethodBlock(String method, String text) {
        // Both the JS method name and the payload must be non-empty; otherwise nothing is sent and
        // no error is raised.
        if (TextUtils.isEmpty(method)) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendJS(method, text);
    }


    /**
     * 栗子： veinLogin
     */
    public void callMethodCommontBlock(String method, String text) {
        // Same checks as callMethodBlock, but the script is sent through sendCommonJS.
        if (TextUtils.isEmpty(method)) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendCommonJS(method, text);
    }

    /**
     * h5 调用支付接口
     */
    @JavascriptInterface
    public void JD_Pay(String text) {
        LogUtils.d("JD_Pay() text: " + text);
        PayParamsModel payParamsModel = JSONUtils.toBean(text, PayParamsModel.class);
        // With no model there is no block name to answer, so the page only gets a toast.
        if (payParamsModel == null) {
            ToastUtils.shortToast("支付参数有误");
            return;
        }
        if (mJavascriptCallback == null) {
            ToastUtils.shortToast("支付出错");
            // Replies to the page's block with an empty JSON object so the page receives a result
            // even though no payment ran.
            callMethodBlock(payParamsModel.getBlock(), "{}");
            return;
        }
        // Hands the parsed model to the host; this class sends nothing further to the page.
        mJavascriptCallback.pay(payParamsModel);
    }


    /**
     * 跳转客服页面
     */
    @JavascriptInterface
    public void JD_ConnectSever(String text) {
        LogUtils.d("JD_ConnectSever() receive: " + text);
        String path = RouterConfig.Message.MESSAGE_CUSTOMER_SERVICE;
        Map<String, String> params = new HashMap<>();
        // The page's raw text travels as the EXTRA_DATA parameter of the customer service route
        // URL built by RouterMapping.
        params.put("EXTRA_DATA", text);
        String uri = RouterMapping.getInstance().getUrlWithParams(path, params);

        Context context = getContext() != null ? getContext() : Applications.getApplication();
        RouterUtils.with().navigate(context, uri);
    }


    /**
     * 登出
     */
    @JavascriptInterface
    public void JD_LoginOut(String text) {
        LogUtils.d("JD_LoginOut() receive: " + text);
        LoginService loginService = ServiceManager.get(LoginService.class);
        // Without a registered LoginService the request is ignored; otherwise the context overload
        // is preferred when a context exists.
        if (loginService == null) {
            return;
        }
        if (getContext() != null) {
            loginService.logout(getContext());
        } else {
            loginService.logout();
        }
    }


    /**
     * H5 获取用户信息
     */
    @JavascriptInterface
    public String JD_GetUserInfo(String text) {
        LogUtils.d("JD_GetUserInfo() receive: " + text);
        AppUserInfo userInfo = AppUserManager.getInstance().getUserInfo();
        AppUserInfo.AccountBean account = userInfo == null ? null : userInfo.getAccount();
        AppUserInfo.MerchantBean merchant = userInfo == null ? null : userInfo.getMerchant();
        // Stays empty when there is no user or no account, so the page then receives an empty
        // string rather than JSON.
        String callbackText = "";
        if (account != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", account.getId());
            map.put("mid", account.getMid());
            map.put("is_main", account.getIs_main());
            map.put("name", account.getName());
            map.put("nick_name", account.getNick_name());
            map.put("phone", account.getPhone());
            map.put("avatar", account.getAvatar());
            map.put("roles", account.getRoles());
            map.put("token", account.getAccessToken());
            // Combines native and hotfix versions, e.g. native 2.3.0 with hotfix 1.0.0 gives
            // "2.3.0 (build 1.0.0)".
            map.put("version", String.format("%s (build %s)", VersionUtil.getVersionName(), VersionUtil.getHotfixVersionName()));
            // A missing merchant is sent as the string "{}" rather than a nested object.
            map.put("merchant", merchant == null ? "{}" : merchant);
            Map<String, Object> callbackMap = new HashMap<>();
            callbackMap.put("user", map);
            // isBeta is the negation of the stored environment flag, so false there reports a beta
            // environment.
            callbackMap.put("isBeta", !AppPreference.getInstance().getAppEnvironment());
            callbackText = JSONUtils.toJSONString(callbackMap);
        }
        LogUtils.json("JD_GetUserInfo() return: ", callbackText);
        return callbackText;
    }


    /**
     * h5 获取原生中的部分版本信息
     */
    @JavascriptInterface
    public String JD_GetPlatformInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("isBeta", !AppPreference.getInstance().getAppEnvironment());
        map.put("nativeVersion", VersionUtil.getVersionName());
        boolean isEmpty = TextUtils.isEmpty(VersionUtil.getHotfixVersionName());
        // The hotfix getter defaults to 1.0.0, so this fallback to the native version applies only
        // when an empty string has been stored.
        map.put("h5Version", isEmpty ? VersionUtil.getVersionName() : VersionUtil.getHotfixVersionName());
        map.put("device", DeviceInfoUtils.getDeviceModel());
        map.put("osVersion", DeviceInfoUtils.getSystemVersion());
        String text = JSONUtils.toJSONString(map);
        LogUtils.json( "JD_GetPlatformInfo() return: ", text);
        return text;
    }


    /**
     * 获取状态栏的高度
     */
    @JavascriptInterface
    public int JD_GetStatusBarHeight(String text) {
        // Uses the attached context or else the application context, and returns the value to the
        // page as is.
        int statusBarHeight = DeviceInfoUtils.getStatusBarHeight(getContext() != null ? getContext() : Applications.getApplication());
        LogUtils.d("JD_GetStatusBarHeight() receive: " + text + "  -->  return: " + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * 获取标题栏的高度
     */
    @JavascriptInterface
    public int JD_GetTitleBarHeight(String text) {
        int actionBarHeight = DeviceInfoUtils.getActionBarHeight(getContext() != null ? getContext() : Applications.getApplication());
        LogUtils.d("JD_GetTitleBarHeight() receive: " + text + "  -->  return: " + actionBarHeight);
        return actionBarHeight;
    }

    /**
     * H5 复制
     */
    @JavascriptInterface
    public void JD_Copy(String text) {
        LogUtils.d("JD_Copy() receive: " + text);
        Context context = getContext();
        // Needs an attached context; without it, or without a clipboard service, nothing is copied
        // and no toast shows.
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        ClipData mClipData = ClipData.newPlainText("copy", text);
        cm.setPrimaryClip(mClipData);
        ToastUtils.shortToast("复制成功");
    }

    /**
     * Supplies the isUpload flag for the photo, album and media pick requests; here it is always
     * false, and a subclass may override it.
     */
    public boolean getIsUpload() {
        return false;
    }


    // 回跳到原生并且退出当前H5界面
    @JavascriptInterface
    public void JD_PopToRootController(String text) {
        LogUtils.d("JD_PopToRootController() receive: " + text);
        final Context context = getContext();
        if (context == null){
            return;
        }
        // A true flag opens the home activity and stops here, only logging a failure to start it;
        // otherwise the hosting Activity is finished on the UI thread.
        boolean isTargetRoot = StringUtils.getBoolean(text);
        if (isTargetRoot) {
            try {
                context.startActivity(IntentUtils.makeHomeActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }


        // A non-Activity context cannot be finished, so the call then has no effect.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(activity::finish);
        }
    }


    /**
     * 呼叫电话
     */
    @JavascriptInterface
    public void JD_Call(String text) {
        log("JD_Call:  receive:" + text);
        startCallPhone(text);
    }

    private void startCallPhone(String phone) {
        if (getContext() == null) {
            return;
        }
        //调用系统自带拨号器
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        dialIntent.setData(Uri.parse("tel:" + phone));
        getContext().startActivity(dialIntent);
    }


    // 扫描二维码
    @JavascriptInterface
    public void JD_ScanQrCode(String text) {
        LogUtils.d("JD_ScanQrCode() receive: " + text);
        // Empty requests are dropped, and the scan only starts when a host callback is set; the
        // same rule holds for the photo, album, upload and media pick methods below.
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }

        if (mJavascriptCallback != null) {
            mJavascriptCallback.scanQrCode(text);
        }
    }


    /**
     * H5 拍照
     */
    @JavascriptInterface
    public void JD_TakePhoto(String text) {
        LogUtils.d("JD_TakePhoto() receive: " + text);
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (mJavascriptCallback != null) {
            // Passes the getIsUpload flag along with the raw request.
            mJavascriptCallback.onTakePhoto(text, getIsUpload());
        }
    }


    /**
     * H5 打开相册
     */
    @JavascriptInterface
    public void JD_SelectMedia(String text) {
        log("JD_SelectMedia() callback: " + text);
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }

        if (mJavascriptCallback != null) {
            mJavascriptCallback.onSelectMedia(text, getIsUpload());
        }
    }


    /**
     * 上传媒体文件
     */
    @JavascriptInterface
    public void JD_UploadMedia(String text) {
        LogUtils.d("JD_UploadMedia() receive: " + text);
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }

        if (mJavascriptCallback != null) {
            mJavascriptCallback.onUpload(text);
        }
    }


    /**
     * 选择媒体文件
     */
    @JavascriptInterface
    public void JD_MediaPick(String text) {
        LogUtils.d("JD_MediaPick() receive: " + text);
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }

        if (mJavascriptCallback != null) {
            mJavascriptCallback.onPickMedia(text, getIsUpload());
        }
    }


    /**
     * 设置状态栏的模式
     *
     * @param text
     */
    @JavascriptInterface
    public void JD_SetStatusMode(String text) {
        // Runs on the WebView's thread because status bar changes touch the window while JS calls
        // arrive on a background thread; the context check also runs there.
        webView.post(() -> {
            if (!(getContext() instanceof AppCompatActivity)) {
                return;
            }
            if (text == null || TextUtils.isEmpty(text)) {
                return;
            }

            // Only the exact, case-sensitive "white" selects setDarkMode; any other non-empty
            // value selects setLightMode.
            if (text.equals("white")) {
                // 白色模式
                StatusBarUtil.setDarkMode((Activity) getContext());
            } else {
                // 黑色模式
                StatusBarUtil.setLightMode((Activity) getContext());
            }
        });
    }


    /**
     * Implemented by the host to perform native work; each method receives the page's raw request
     * string, and isUpload comes from getIsUpload.
     */
    public interface JavascriptCallback {
        void pay(PayParamsModel model); //支付

        void onSelectMedia(String request, boolean isUpload); // 相册

        void onPickMedia(String request, boolean isUpload); // 媒体文件

        void onUpload(String request);  // 媒体文件

        void onTakePhoto(String request, boolean isUpload); // 拍照

        void scanQrCode(String request);
    }


}
