/*
 * LiveData that delivers each value set through it at most once. setValue raises a pending flag,
 * and each wrapping observer forwards a change only if it can clear that flag atomically. With
 * several observers, only the first to see a change receives it. A late subscriber gets the latest
 * value only if it is still pending.
 */
package com.nortatec.fprice.lifecycle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    public static final String TAG = "SingleLiveEvent";

    public final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        hasActiveObservers();
        // Observe the internal MutableLiveData
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        // The flag must be raised before super.setValue, because LiveData dispatches to active
        // observers synchronously inside that call.
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * 用于调用无意义数据类型的情况（例如，数据类型为 {@link LiveData<Void>}）
     * <p>
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    public void call() {
        // A null value still counts as an event, since setValue raises the pending flag whatever
        // the value.
        setValue(null);
    }
}
