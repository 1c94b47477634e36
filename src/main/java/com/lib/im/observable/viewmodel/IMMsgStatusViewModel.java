/*
 * Relays message-status notifications from the IMMsgStatusObservable singleton into liveData as
 * IMMessage values. Registration happens in the base constructor and removal in onCleared.
 */
package com.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lib.im.observable.IMMsgStatusObservable;
import com.lib.im.observable.base.IMBaseViewModel;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Observable;

public class IMMsgStatusViewModel extends IMBaseViewModel<IMMessage> {

    public IMMsgStatusViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void unregisterObserver() {
        IMMsgStatusObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        IMMsgStatusObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The source is checked first, then the argument type. A null or non-IMMessage argument is
        // ignored. setValue must be called on the main thread.
        if (o instanceof IMMsgStatusObservable) {
            if (arg instanceof IMMessage) {
                IMMessage msg = (IMMessage) arg;
                liveData.setValue(msg);
            }
        }
    }
}
