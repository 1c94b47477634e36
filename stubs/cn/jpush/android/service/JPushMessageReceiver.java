// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android, not served by any registry): only the
// members this app overrides. It turns the RECEIVE_MESSAGE broadcast sent by the JPushInterface
// stand-in into the operation callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        JPushMessage message = new JPushMessage();
        message.setSequence(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0));
        message.setErrorCode(intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0));
        if (JPushInterface.OPERATION_ALIAS.equals(intent.getStringExtra(JPushInterface.EXTRA_OPERATION))) {
            message.setAlias(intent.getStringExtra(JPushInterface.EXTRA_ALIAS));
            onAliasOperatorResult(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
