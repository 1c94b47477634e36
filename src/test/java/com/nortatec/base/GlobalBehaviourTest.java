/*
 * Covers app-wide behaviour on a local server with the route tables loaded. A kick-out reported
 * while the app is in the background logs the user out and opens login when the app returns. Eight
 * taps on the login logo offer an environment switch that flips the stored flag. Losing the
 * network shows a prompt that closes when a connection returns. A second loading dialog replaces
 * the first. The test DialogHelper singleton is cleared before each test, so dialogs do not carry
 * over between tests.
 */
package com.nortatec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.lib.base.manager.AppUserManager;
import com.lib.base.nim.observer.OnlineStatusObserver;
import com.lib.base.preferences.AppPreference;
import com.lib.base.widget.dialog.DialogHelper;
import com.lib.im.observable.IMOnlineStatusObservable;
import com.netease.nimlib.sdk.StatusCode;
import com.lib.base.router.RouterManager;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.main.R;
import com.nortatec.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import localserver.AppServer;

/** The re-login on return to the foreground, the environment switch, the network-lost prompt. */
@RunWith(RobolectricTestRunner.class)
public class GlobalBehaviourTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the shared DialogHelper instance, so a loading dialog held from an earlier test
        // cannot affect this one.
        DialogHelper.mSingleton = null;
        server = HttpTestSupport.startServer();
        // The splash loads the route tables before it opens the main page.
        RouterManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void kickedOutUserIsSentToLoginWhenTheAppReturnsToTheFront() throws Exception {
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Moving MainActivity to the stopped state puts the app in the background before the
        // kick-out arrives.
        main.pause().stop();
        // IM reports a login on another device while the app is in the background.
        OnlineStatusObserver.getInstance().update(IMOnlineStatusObservable.getInstance(), StatusCode.KICKOUT);

        // Returning to the foreground is what triggers the check: the user is logged out and login
        // is started with a tip.
        main.restart();

        assertFalse(AppUserManager.getInstance().isLogin());
        Intent login = nextStarted(LoginActivity.class);
        assertEquals("您的账号已经在其他地方登录", login.getStringExtra("EXTRA_DATA_TIPS"));
    }

    @Test
    public void eightLogoTapsOfferTheOtherServerAndSwitchFlipsTheFlag() {
        // The flag is read before the taps, since both the expected message and the final check
        // depend on its starting value.
        boolean production = AppPreference.getInstance().getAppEnvironment();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly eight taps are made, and the switch dialog is expected after them.
        for (int i = 0; i < 8; i++) {
            login.findViewById(R.id.image_logo).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
        assertEquals(production ? "正式环境-->测试环境" : "测试环境-->正式环境", message);
        // "切换"; the process kill follows 500 ms later and is not run here.
        dialog.findViewById(R.id.xtv_dialog_ok).performClick();

        // Pressing 切换 stores the opposite environment flag.
        assertNotEquals(production, AppPreference.getInstance().getAppEnvironment());
    }

    @Test
    public void lostNetworkShowsThePromptAndItsReturnClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Robolectric.buildActivity(MainActivity.class).setup();

        // With every network removed and the connectivity broadcast sent, the app is expected to
        // treat the connection as lost.
        shadowOf(cm).clearAllNetworks();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The prompt is read from the latest dialog after the looper has run the broadcast's work.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("网络走丢了", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Adding a connected Wi-Fi network and sending the broadcast again is what should close
        // the same prompt.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
    }

    /** The next started activity of this class (others started on the way are skipped). */
    static Intent nextStarted(Class<?> activity) {
        // Drains Robolectric's queue of started activities in order, so any earlier non-matching
        // intents are consumed and lost.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // An empty queue with no match fails the test with the activity's simple name.
        throw new AssertionError(activity.getSimpleName() + " was not started");
    }

    @Test
    public void aSecondLoadingDialogClosesTheFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogHelper.getInstance().createLoadingDialog(main, "加载中");
        Dialog first = ShadowDialog.getLatestDialog();

        DialogHelper.getInstance().createLoadingDialog(main, "加载中");
        // A single close call must leave neither loading dialog showing, which only holds if
        // opening the second one already closed the first.
        DialogHelper.getInstance().closeLoadingDialog(main);

        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
