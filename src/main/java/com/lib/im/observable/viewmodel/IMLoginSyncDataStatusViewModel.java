/*
 * Bridges the login sync-status observable singleton to LiveData. The constructor adds this view
 * model as an observer, update copies each LoginSyncStatus into liveData, and the base onCleared
 * deletes the registration.
 */
package com.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lib.im.observable.IMLoginSyncDataStatusObservable;
import com.lib.im.observable.base.IMBaseViewModel;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.Observable;

public class IMLoginSyncDataStatusViewModel extends IMBaseViewModel<LoginSyncStatus> {

    public IMLoginSyncDataStatusViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void unregisterObserver() {
        IMLoginSyncDataStatusObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        IMLoginSyncDataStatusObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from other observables are dropped, and so is a non-LoginSyncStatus
        // argument, including null. LiveData.setValue requires the notifying call to run on the
        // main thread.
        if (o instanceof IMLoginSyncDataStatusObservable) {
            if (arg instanceof LoginSyncStatus) {
                LoginSyncStatus syncStatus = (LoginSyncStatus) arg;
                liveData.setValue(syncStatus);
            }
        }
    }
}
