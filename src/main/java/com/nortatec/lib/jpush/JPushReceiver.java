/*
 * Handles JPush broadcast intents by switching on the action string and reading that action's
 * extras from the Bundle. The custom-message and notification-received actions notify the callback
 * held by the JPushUtils singleton. A notification-opened action first pulls a "url" field out of
 * the extra JSON through getExtraDataUrl and then passes it on. The registration, rich-push and
 * connection actions only read their values into local strings, while printBundle renders every
 * extra as text lines.
 */
package com.nortatec.lib.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My receiver for receive JPush Message
 *
 */
public class JPushReceiver extends BroadcastReceiver {

    public static final String TAG = "JPushReceiver";

    /**
     * @param context Context
     * @param intent  Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        String receiveLog = " onReceive - " + action + ", extras: " + printBundle(bundle);
        // The extras summary above is built first, which works because printBundle accepts a null
        // bundle. The return has to come before the switch, since switching on a null String
        // throws NullPointerException.
        if (action == null) return;
        switch (action) {
            case "cn.jpush.android.intent.REGISTRATION":
                // 接收到推送下來的 Registration Id
                if (bundle != null) {
                    String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                    String regIdLog = " \u63a5\u6536Registration Id : " + regId;
                }
                break;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                // 接收到推送下來的自定義消息
                if (bundle != null) {
                    String customMsg = bundle.getString("cn.jpush.android.MESSAGE");
                    String customMsgLog = " \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u81ea\u5b9a\u4e49\u6d88\u606f: " + customMsg;
                    // The callback is optional: when none has been set through JPushUtils, the
                    // message is read but no one is notified.
                    if (JPushUtils.getInstance().getJPushCallback() != null) JPushUtils.getInstance().getJPushCallback().receiveCustomPush();
                }
                break;
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                // 接收到推送下來的通知
                if (bundle != null) {
                    // getInt yields 0 when the key is absent.
                    int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                    String notificationLog = " \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684ID: " + notificationId;
                    if (JPushUtils.getInstance().getJPushCallback() != null) JPushUtils.getInstance().getJPushCallback().receiveNotificationPush();
                }
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                // 用户点击打开了通知
                if (bundle != null) {
                    String extrasString = bundle.getString("cn.jpush.android.EXTRA");
                    // Malformed or missing extras give an empty string here, so the callback
                    // receives a url that is never null.
                    String url = getExtraDataUrl(extrasString);
                    if (JPushUtils.getInstance().getJPushCallback() != null) JPushUtils.getInstance().getJPushCallback().doClickNotificationMessage(url);
                }
                break;
            case "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK":
                // 用户收到 RICH PUSH CALLBACK
                if (bundle != null) {
                    String extra = bundle.getString("cn.jpush.android.EXTRA");// 传过来的自定义字段
                    String richPushLog = " \u7528\u6237\u6536\u5230\u5230RICH PUSH CALLBACK: " + extra;
                }
                break;
            case "cn.jpush.android.intent.CONNECTION":
                // 接收到网路连线状态改变
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                String connectionLog = action + " connected state change to " + connected;
                break;
            default:
                String unhandledLog = " Unhandled intent - " + action;
        }
    }

    /**
     * Parses the extra as a JSON object and returns its "url" member. For example, {"url":"a"}
     * gives "a" and {"id":1} gives "". Null or empty input returns "" at once, and malformed JSON
     * logs an error and also returns "".
     */
    public String getExtraDataUrl(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) return "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.optString("url", "");
        } catch (JSONException e) {
            Log.e(TAG, "Get message extra JSON error!");
        }
        return "";
    }

    /**
     * Show all the data for every keys
     *
     * @param bundle Bundle
     * @return String format("\nkey:k1, value:v1\nkey:k2, value:v2...")
     */
    private String printBundle(Bundle bundle) {
        if (bundle == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            switch (key) {
                case "cn.jpush.android.NOTIFICATION_ID":
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
                    break;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
                    break;
                case "cn.jpush.android.EXTRA": // Get extra data
                    String extrasString = bundle.getString("cn.jpush.android.EXTRA");
                    // An empty extra adds nothing, and continue moves on to the next bundle key.
                    // Otherwise each JSON member adds one line under the EXTRA key. For example,
                    // {"a":1,"b":"x"} adds "[a - 1]" and "[b - x]".
                    if (TextUtils.isEmpty(extrasString)) continue;
                    try {
                        JSONObject extraJson = new JSONObject(extrasString);
                        Iterator<String> iterator = extraJson.keys();
                        while (iterator.hasNext()) {
                            String json_key = iterator.next();
                            sb.append("\nkey:").append(key).append(", value: [").append(json_key).append(" - ").append(extraJson.optString(json_key)).append("]");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Get message extra JSON error!");
                    }
                    break;
                default:
                    // Any other key is read through bundle.get as an Object, and a null value is
                    // appended as "null".
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
                    break;
            }
        }
        // A null bundle or one without keys yields an empty string.
        return sb.toString();
    }

}
