/*
 * Feeds lists of OnlineClient from the IMOtherClientsObservable singleton into liveData. Each
 * notification replaces the whole list rather than merging it.
 */
package com.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lib.im.observable.IMOtherClientsObservable;
import com.lib.im.observable.base.IMBaseViewModel;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;
import java.util.Observable;

public class IMOtherClientsViewModel extends IMBaseViewModel<List<OnlineClient>> {

    public IMOtherClientsViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void unregisterObserver() {
        IMOtherClientsObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        IMOtherClientsObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof IMOtherClientsObservable) {
            // arg is cast without an instanceof check. A null is posted as a null value, a
            // non-List argument throws ClassCastException, and element types are not checked at
            // all.
            List<OnlineClient> clientList = (List<OnlineClient>) arg;
            liveData.setValue(clientList);
        }
    }
}
