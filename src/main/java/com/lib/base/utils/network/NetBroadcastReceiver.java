/*
 * Receives broadcasts and passes to a listener whether any network is currently connected, as
 * NetUtil.isNetworkAvailable reports it.
 */
package com.lib.base.utils.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lib.base.base.BaseActivity;

/**
 * 广播接收者 - 网络状态监听
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public NetChangeListener listener;

    public NetBroadcastReceiver() {
        // Copies the static BaseActivity listener at construction, so a listener set there later
        // does not reach this receiver.
        this.listener = BaseActivity.listener;
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener the broadcast is ignored.
        if (listener == null) {
            return;
        }
        boolean availableNetworkInfo = NetUtil.isNetworkAvailable(context);
        listener.onChangeListener(availableNetworkInfo);
    }


    /**
     * 网络状态改变的监听接口
     */
    public interface NetChangeListener {
        void onChangeListener(boolean isConnect);
    }


}
