/*
 * Exposes recent-contact deletion events from the IMRecentContactDeleteObservable singleton as
 * RecentContact values on liveData. It registers in the base constructor and deregisters in
 * onCleared.
 */
package com.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lib.im.observable.IMRecentContactDeleteObservable;
import com.lib.im.observable.base.IMBaseViewModel;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Observable;

public class IMRecentContactDeleteViewModel extends IMBaseViewModel<RecentContact> {

    public IMRecentContactDeleteViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void unregisterObserver() {
        IMRecentContactDeleteObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        IMRecentContactDeleteObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof IMRecentContactDeleteObservable) {
            // A deletion notification whose argument is not a RecentContact, null included, is
            // skipped. Because setValue is used, the observable must notify on the main thread.
            if (arg instanceof RecentContact) {
                RecentContact recentContact = (RecentContact) arg;
                liveData.setValue(recentContact);
            }
        }
    }
}
