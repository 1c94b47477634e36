/*
 * Turns online-status notifications from the IMOnlineStatusObservable singleton into StatusCode
 * values on liveData, so a screen can react to connection changes. The observer is registered on
 * construction and removed on clearing.
 */
package com.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lib.im.observable.IMOnlineStatusObservable;
import com.lib.im.observable.base.IMBaseViewModel;
import com.netease.nimlib.sdk.StatusCode;

import java.util.Observable;

public class IMOnlineStatusViewModel extends IMBaseViewModel<StatusCode> {

    public IMOnlineStatusViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void unregisterObserver() {
        IMOnlineStatusObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        IMOnlineStatusObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only StatusCode arguments from this observable reach liveData, so a null argument leaves
        // the last value in place. The update has to arrive on the main thread for setValue.
        if (o instanceof IMOnlineStatusObservable) {
            if (arg instanceof StatusCode) {
                StatusCode statusCode = (StatusCode) arg;
                liveData.setValue(statusCode);
            }
        }
    }
}
