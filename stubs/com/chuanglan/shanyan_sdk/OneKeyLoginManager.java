// Stand-in for the ShanYan one-key sign-in SDK (com.chuanglan.shanyan_sdk, not served by any
// registry): only the members this app calls.
// There is no carrier network here: init reports that the SDK is ready, the phone pre-fetch and the
// auth page answer a failure code, so the app never shows its one-key button.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    /** init finished */
    public static final int CODE_INIT_SUCCESS = 1022;
    /** init called without an app id */
    public static final int CODE_INIT_FAILED = 1023;
    /** pre-fetch / auth failed: no carrier network */
    public static final int CODE_NO_CARRIER = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mAppId;
    private ShanYanUIConfig mUiConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        final boolean ok = appId != null && !appId.isEmpty();
        if (listener != null) {
            mHandler.post(() -> listener.getInitStatus(ok ? CODE_INIT_SUCCESS : CODE_INIT_FAILED,
                    ok ? "{\"innerCode\":0,\"innerDesc\":\"初始化成功\"}"
                            : "{\"innerCode\":-1,\"innerDesc\":\"appId为空\"}"));
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener != null) {
            mHandler.post(() -> listener.getPhoneInfoStatus(CODE_NO_CARRIER, noCarrier()));
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        mUiConfig = config;
    }

    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (openListener != null) {
            mHandler.post(() -> openListener.getOpenLoginAuthStatus(CODE_NO_CARRIER, noCarrier()));
        }
    }

    private String noCarrier() {
        return "{\"innerCode\":-1,\"innerDesc\":\"" + (mContext == null ? "未初始化" : "无运营商网络") + "\"}";
    }
}
