// Part of the stand-in for the Component router (com.xiaojinzi.component, not served by any
// registry): remembers the resumed Activity, so Router.with() without a context can start pages
// from it.
package com.xiaojinzi.component.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static WeakReference<Activity> sTop = new WeakReference<>(null);

    @Nullable
    public static Activity getTopActivity() {
        Activity activity = sTop.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (sTop.get() == activity) {
            sTop = new WeakReference<>(null);
        }
    }
}
