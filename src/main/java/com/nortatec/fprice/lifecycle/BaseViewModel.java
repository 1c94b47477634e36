/*
 * Base for view models that tracks RxJava subscriptions and sends one-shot UI events, such as
 * loading-dialog show and dismiss, through a SingleLiveEvent. Subclasses register subscriptions
 * with addDisposable. onCleared disposes them and drops the event channel.
 */
package com.nortatec.fprice.lifecycle;

import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseViewModel extends ViewModel {


    public CompositeDisposable compositeDisposable;

    public SingleLiveEvent<EventModel> singleLiveEvent = new SingleLiveEvent<>();

    @Override
    public void onCleared() {
        super.onCleared();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        // From here on, setEvent, postEvent and the dialog helpers can't be used, since each
        // dereferences this field.
        singleLiveEvent = null;
    }

    public SingleLiveEvent<EventModel> getSingleLiveEvent() {
        return singleLiveEvent;
    }

    @MainThread
    public void setEvent(EventModel eventModel) {
        // setValue delivers to observers synchronously and must run on the main thread. Use
        // postEvent from background threads.
        this.singleLiveEvent.setValue(eventModel);
    }

    public void postEvent(EventModel eventModel) {
        this.singleLiveEvent.postValue(eventModel);
    }

    /**
     * 显示加载对话框
     */
    @MainThread
    public void showLoadingDialog() {
        setEvent(EventModel.wrap(EventConstants.EVENT_CODE_SHOW_LOADING_DIALOG));
    }

    /**
     * 隐藏加载对话框
     */
    @MainThread
    public void dismissLoadingDialog() {
        setEvent(EventModel.wrap(EventConstants.EVENT_CODE_DISMISS_LOADING_DIALOG));
    }

    public void addDisposable(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once. So a fresh one is
        // made when the old one was disposed, as well as when none exists yet.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

}
