/*
 * Passes message-revoke notifications from the IMRevokeMessageObservable singleton to liveData as
 * RevokeMsgNotification values. Observers can then find and update the revoked message.
 */
package com.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lib.im.observable.IMRevokeMessageObservable;
import com.lib.im.observable.base.IMBaseViewModel;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.Observable;

public class IMRevokeMessageViewModel extends IMBaseViewModel<RevokeMsgNotification> {

    public IMRevokeMessageViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void unregisterObserver() {
        IMRevokeMessageObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        IMRevokeMessageObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof IMRevokeMessageObservable) {
            // Arguments of any other type, and null, are discarded, so liveData keeps the last
            // revoke it saw. setValue throws if called off the main thread.
            if (arg instanceof RevokeMsgNotification) {
                RevokeMsgNotification revokeMsgNotification = (RevokeMsgNotification) arg;
                liveData.setValue(revokeMsgNotification);
            }
        }
    }
}
