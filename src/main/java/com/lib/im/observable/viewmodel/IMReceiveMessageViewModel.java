/*
 * Delivers batches of received IMMessage objects from the IMReceiveMessageObservable singleton to
 * liveData. Each notification replaces the previous list.
 */
package com.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lib.im.observable.IMReceiveMessageObservable;
import com.lib.im.observable.base.IMBaseViewModel;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Observable;

public class IMReceiveMessageViewModel extends IMBaseViewModel<List<IMMessage>> {

    public IMReceiveMessageViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void unregisterObserver() {
        IMReceiveMessageObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        IMReceiveMessageObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof IMReceiveMessageObservable) {
            // There is no type check here, unlike the single-value view models. null is posted
            // as-is, a non-List throws ClassCastException, and elements are not verified to be
            // IMMessage.
            List<IMMessage> imMessageList = (List<IMMessage>) arg;
            liveData.setValue(imMessageList);
        }
    }
}
