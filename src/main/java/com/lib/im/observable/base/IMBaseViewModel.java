/*
 * Base AndroidViewModel that is also a java.util.Observer. Subclasses register with an observable
 * during construction and copy each notification into liveData, which the UI observes. On
 * clearing, the registration is removed before liveData is set to null, so a notification
 * delivered afterwards would find no field.
 */
package com.lib.im.observable.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.Observer;

public abstract class IMBaseViewModel<T extends Object> extends AndroidViewModel implements Observer {

    public MutableLiveData<T> liveData;

    public IMBaseViewModel(@NonNull Application application) {
        super(application);
        liveData = new MutableLiveData<>();
        // This runs inside the base constructor, before subclass field initializers, so a subclass
        // registerObserver must not read its own fields.
        registerObserver();
    }

    /**
     * 返回IMObservable的liveData给UI层观察数据
     */
    public MutableLiveData<T> getLiveData() {
        return liveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        unregisterObserver();
        liveData = null;
    }

    /**
     * 子类重写该方法注销观察者
     */
    public abstract void unregisterObserver();

    /**
     * 子类重写该方法注册子类IMObservable
     */
    public abstract void registerObserver();
}
