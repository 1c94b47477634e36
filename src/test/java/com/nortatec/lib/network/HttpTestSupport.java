package com.nortatec.lib.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.listener.DebounceOnClickListener;
import com.lib.base.manager.AppUserManager;
import com.lib.base.widget.dialog.DialogHelper;
import com.nortatec.lib.basekit.provider.BaseContextProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import localserver.AppServer;
import localserver.LocalApp;

/** Starts the local server for a test, points the app at it and waits for answers. */
public final class HttpTestSupport {

    /** Starts a fresh server (own in-memory state), points HttpOptions at it, logs the user out. */
    public static AppServer startServer() throws Exception {
        // Applications.getApplication() reads this. On a device the manifest's BaseContextProvider sets it
        // before Application.onCreate; Robolectric creates no manifest provider, and each test has its own
        // application, so a value left by an earlier test would point at that test's application.
        BaseContextProvider.mContext = RuntimeEnvironment.getApplication();
        AppUserManager.getInstance().saveUserInfo(null);
        // DialogHelper is a process-wide singleton that counts dialogs until closeDialog, and the
        // debounce's click times are process-wide too while each test's clock starts again
        DialogHelper.mSingleton = null;
        Arrays.fill(DebounceOnClickListener.HINTS, 0);
        return LocalApp.startAndPoint();
    }

    /** Runs the main looper until done is true (network answers arrive on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 15 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in the seeded account with this login name on the server and saves it as the app does. */
    public static AppUserInfo saveLoggedInUser(AppServer server, String name) {
        JSONObject user = server.accounts().login(server.accounts().findByName(name));
        AppUserInfo info = JSON.toJavaObject(user, AppUserInfo.class);
        AppUserManager.getInstance().saveUserInfo(info);
        return info;
    }

    /** A click as a user makes it: late enough for the app's 500 ms debounce. */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible view under root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private HttpTestSupport() {
    }
}
