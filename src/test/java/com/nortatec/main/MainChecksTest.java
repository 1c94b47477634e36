/*
 * Checks what the main page does on startup and on bus events: the settle prompt after a checkout
 * event, the login gate, the home ads it passes on, the token check when IM comes online, and
 * kicking the account's other IM clients. setUp also loads the route tables and marks the first
 * login as done. Main pages built by earlier tests keep observing the bus. For that reason
 * latestDialogOf and awaitStarted pick out this test's dialog and started activity instead of
 * simply taking the latest ones.
 */
package com.nortatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.manager.AppUserManager;
import com.lib.base.router.RouterManager;
import com.lib.base.widget.dialog.DialogHelper;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.impl.LocalIM;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.login.preferences.LoginManagerPreference;
import com.nortatec.main.activity.MainActivity;
import com.nortatec.settled.activity.ShoppingUnitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import localserver.AppServer;

/** The attestation check and settle prompt, the ads fetch, the token check. */
@RunWith(RobolectricTestRunner.class)
public class MainChecksTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        DialogHelper.mSingleton = null;
        server = HttpTestSupport.startServer();
        // The splash loads the route tables before it opens the main page.
        RouterManager.init(RuntimeEnvironment.getApplication());
        LoginManagerPreference.getInstance().saveFirstLogin(false);
    }

    @After
    public void tearDown() {
        // The sticky events would reach the main page of a later test.
        LiveEventBus.get("EVENT_SHOPPING_UNIT_CHECKOUT").post(null);
        LiveEventBus.get("EVENT_ONLINE_STATUS").post(null);
        server.stop();
    }

    @Test
    public void unsettledMerchantIsPromptedToSettleOnCheckout() throws Exception {
        HttpTestSupport.saveLoggedInUser(server, "newshop");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for isGetShoppingInfo to be false after startup, and again after the event, lets
        // the attestation request finish before the dialog is looked up.
        HttpTestSupport.await(() -> !activity.isGetShoppingInfo);

        LiveBusUtils.sendEvent(new Event("EVENT_SHOPPING_UNIT_CHECKOUT"));
        HttpTestSupport.await(() -> !activity.isGetShoppingInfo);

        // v1/attestation/show answers 500 for a merchant that has not applied.
        Dialog dialog = latestDialogOf(activity);
        assertEquals("入驻提示", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Confirming the prompt must start ShoppingUnitActivity with step and status both given as
        // the string "0".
        dialog.findViewById(R.id.xtv_dialog_ok).performClick();

        Intent settle = awaitStarted(ShoppingUnitActivity.class);
        assertEquals("0", settle.getStringExtra("step"));
        assertEquals("0", settle.getStringExtra("status"));
    }

    @Test
    public void checkoutWhileLoggedOutOpensLogin() throws Exception {
        // No user is saved, because startServer logged out, so the checkout event must lead to the
        // login page.
        Robolectric.buildActivity(MainActivity.class).setup();

        LiveBusUtils.sendEvent(new Event("EVENT_SHOPPING_UNIT_CHECKOUT"));

        awaitStarted(LoginActivity.class);
    }

    @Test
    public void adsOfTheAppPlatformArePassedOnInTheirOrder() throws Exception {
        List<Object> events = new ArrayList<>();
        // The observer is added before the activity is built so the ad event is not missed; each
        // post is appended to the list.
        LiveEventBus.get("EVENT_HOME_AD_DATA").observeForever(events::add);
        Robolectric.buildActivity(MainActivity.class).setup();

        HttpTestSupport.await(() -> !events.isEmpty());

        String ads = (String) ((Event) events.get(0)).getData();
        // The text must contain the first title before the second, in the server's order, and must
        // not contain the third title at all.
        assertTrue(ads, ads.indexOf("开店有礼") >= 0 && ads.indexOf("开店有礼") < ads.indexOf("新品上架"));
        assertFalse(ads, ads.contains("买家专享"));
    }

    @Test
    public void expiredTokenLogsOutAndOpensLoginWhenImComesOnline() throws Exception {
        AppUserInfo user = HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The token is revoked on the server only after the page is built, so the check run on the
        // online event finds it no longer valid.
        server.accounts().logout(user.getAccount().getAccessToken());

        LiveBusUtils.sendEvent(new Event("EVENT_ONLINE_STATUS"));
        Intent login = awaitStarted(LoginActivity.class);
        assertFalse(AppUserManager.getInstance().isLogin());
        // The login page gets the expired-login text as its tips extra, the same text
        // LoginActivityTest checks is absent after a good login.
        assertEquals("登陆信息已过期", login.getStringExtra("EXTRA_DATA_TIPS"));
    }

    @Test
    public void validTokenKicksTheAccountsClientOnAnotherDevice() throws Exception {
        LocalIM.get().reset();
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        // IM is logged in as the seeded IM account and LocalIM then adds a second client for it,
        // so the observer has a client to report.
        IMUtils.login("merchant_1001", "im_pass_1001");
        List<List<OnlineClient>> reports = new ArrayList<>();
        NIMSDK.getAuthServiceObserve().observeOtherClients(reports::add, true);
        LocalIM.get().loginOtherClient("merchant_1001", "Windows", 4);
        Robolectric.buildActivity(MainActivity.class).setup();

        LiveBusUtils.sendEvent(new Event("EVENT_ONLINE_STATUS"));
        // Two reports are expected: the first lists the other client, and the second, after the
        // online event, lists none.
        HttpTestSupport.await(() -> reports.size() == 2);
        assertEquals(1, reports.get(0).size());
        assertTrue(reports.get(1).isEmpty());
    }

    /** Main pages of earlier tests still observe the bus; the dialog of this one is wanted. */
    private static Dialog latestDialogOf(MainActivity activity) {
        // Shown dialogs are walked from newest to oldest.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            // A dialog's context may wrap the activity in several ContextWrappers, so base
            // contexts are unwrapped until the activity or a non-wrapper is reached.
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** Waits for the start of this activity (others started on the way are skipped). */
    private static Intent awaitStarted(Class<?> activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] found = new Intent[1];
        HttpTestSupport.await(() -> {
            Intent intent;
            // Intents started on the application are taken one by one until the wanted class
            // appears; other classes are dropped, and each await poll goes on with any new ones.
            while (found[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            // If the wanted intent never arrives, await throws after 15 s, so the intent returned
            // below is never null.
            return found[0] != null;
        });
        return found[0];
    }
}
