/*
 * Publishes user-info change batches from the IMUserInfoUpdateObservable singleton to liveData as
 * List<NimUserInfo>. It is registered on construction and removed when the view model is cleared.
 */
package com.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lib.im.observable.IMUserInfoUpdateObservable;
import com.lib.im.observable.base.IMBaseViewModel;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Observable;

/**
 * 用户信息更新的观察者
 */
public class IMUserInfoUpdateViewModel extends IMBaseViewModel<List<NimUserInfo>> {

    public IMUserInfoUpdateViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void unregisterObserver() {
        IMUserInfoUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void registerObserver() {
        IMUserInfoUpdateObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof IMUserInfoUpdateObservable) {
            // The cast is unchecked. null passes through as a null value, a non-List argument
            // throws ClassCastException, and the element type is never verified.
            List<NimUserInfo> userInfoList = (List<NimUserInfo>) arg;
            liveData.setValue(userInfoList);
        }
    }

}
