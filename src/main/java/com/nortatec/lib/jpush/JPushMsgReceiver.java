package com.nortatec.lib.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 监听 JPushMessage Callback
 *
 */
public class JPushMsgReceiver extends JPushMessageReceiver {

    public static final String TAG = "JPushMsgReceiver";

    /**
     * 服务器端绑定的别名回调
     *
     * @param context     应用的 context
     * @param jPushMessage 参数 JPushMessage
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Only alias results are forwarded to the helper, which matches them with the beans
        // JPushManager stored by sequence. jPushMessage must not be null because toString runs
        // before the helper is called.
        super.onAliasOperatorResult(context, jPushMessage);
        String logMessage = " --> onAliasOperatorResult: " + jPushMessage.toString();
        TagAliasOperatorHelper.getInstance().handleAliasOperatorResult(context, jPushMessage);
    }

    /**
     * 手机号码设置回调
     *
     * @param context     应用的 context
     * @param jPushMessage 参数 JPushMessage
     */
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // Mobile number results are not forwarded anywhere.
        super.onMobileNumberOperatorResult(context, jPushMessage);
        String logMessage = " --> onMobileNumberOperatorResult: " + jPushMessage.toString();
    }

    /**
     * 服务器端标签分组回调
     *
     * @param context     应用的 context
     * @param jPushMessage 参数 JPushMessage
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Tag results are not forwarded, so TagAliasOperatorHelper only sees alias operations.
        super.onTagOperatorResult(context, jPushMessage);
        String logMessage = " --> onTagOperatorResult: " + jPushMessage.toString();
    }

    /**
     * 服务器端标签查询回调
     *
     * @param context     应用的 context
     * @param jPushMessage 参数 JPushMessage
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Tag check results are not forwarded anywhere.
        super.onCheckTagOperatorResult(context, jPushMessage);
        String logMessage = " --> onCheckTagOperatorResult: " + jPushMessage.toString();
    }

}
