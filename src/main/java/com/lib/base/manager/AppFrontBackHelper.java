/*
 * Tracks whether any activity of the application is started by counting starts against stops, and
 * tells one listener when that count rises from zero or falls back to zero. register sets the
 * listener and installs the single lifecycle callbacks object. unRegister removes those callbacks
 * but leaves the listener and the count as they are.
 */
package com.lib.base.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 应用前后台切换监听: counts started activities; 0 -> 1 is a return to the front, 1 -> 0 a move
 * to the back.
 */
public class AppFrontBackHelper {

    /**
     * Only one listener is kept; a later register call replaces it.
     */
    private OnAppStatusListener mOnAppStatusListener;

    /**
     * Started minus stopped activities. When one activity opens another, the new one starts before
     * the old one stops, so the count goes 1, 2, 1 and neither onBack nor onFront fires.
     */
    private int mActivityStartCount = 0;

    public void register(Application application, OnAppStatusListener listener) {
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Kept in a field so that unRegister passes the same instance that register added.
     */
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            mActivityStartCount++;
            if (mActivityStartCount == 1 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onFront();
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Reaching 0 means no started activity is left, which is reported as the app moving to
            // the background.
            mActivityStartCount--;
            if (mActivityStartCount == 0 && mOnAppStatusListener != null) {
                mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
