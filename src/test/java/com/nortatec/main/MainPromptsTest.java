/*
 * Robolectric tests of what MainActivity shows when it starts, and of the tab it opens when
 * MainService asks for one. Each test starts a local AppServer in setUp and stops it in tearDown.
 * The first-launch flag in LoginManagerPreference picks the prompt: while it is set the privacy
 * dialog appears, and once it is cleared the notification prompt can appear instead if
 * notifications are off. The badge and tab tests save a logged-in user on the server before
 * building the activity, so the page loads that account's data.
 */
package com.nortatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.lib.base.preferences.AppPreference;
import com.lib.base.service.MainService;
import com.lib.base.widget.dialog.DialogHelper;
import com.lib.base.router.RouterManager;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.preferences.LoginManagerPreference;
import com.nortatec.main.activity.MainActivity;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import localserver.AppServer;

/** What the main page shows, and the tab asked for by MainService.toMainPage. */
@RunWith(RobolectricTestRunner.class)
public class MainPromptsTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing the static singleton makes each test start without a dialog helper left over
        // from an earlier test's activity.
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
    public void firstLaunchShowsThePrivacyDialogAndAgreeingClearsTheFlag() {
        // Checked first, so the test fails plainly if it does not start as a first launch.
        assertTrue(LoginManagerPreference.getInstance().getFirstLogin());
        Robolectric.buildActivity(MainActivity.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // One click on agree must both close the dialog and store the flag as false, as the next
        // two assertions check.
        dialog.findViewById(R.id.button_agree).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(LoginManagerPreference.getInstance().getFirstLogin());
    }

    @Test
    public void notificationsOffPromptOpensTheirSettingsAndIsNotAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // With the first-launch flag cleared no privacy dialog opens, so the latest dialog is the
        // notification prompt.
        LoginManagerPreference.getInstance().saveFirstLogin(false);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the paused main looper 400 ms of simulated time ahead, so that delayed work runs
        // before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_setting_notification_tips),
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.xtv_dialog_ok).performClick();

        // Confirming the prompt starts the system's app-notification settings and records in
        // AppPreference that the suggestion was made.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertTrue(AppPreference.getInstance().getAppNotificationSuggested());
    }

    @Test
    public void unreadNoticesOfTheMessageTabShowAsTheBadge() throws Exception {
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The seeded account has 15 unread order notices and 1 system notice; the tab is not opened.
        long end = System.currentTimeMillis() + 15_000;
        // Polls for at most 15 s of wall time. Each round idles the main looper 50 ms and sleeps 5
        // ms, so background requests can answer. The expected count is 15 + 1 = 16. On timeout
        // assertTrue fails and its message shows the last badge value.
        int badge;
        while ((badge = activity.mBottomBar.getTabWithId(R.id.tab_message).getBadgeCount()) != 16) {
            assertTrue("badge " + badge, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // Page 0 still showing proves the badge was filled without opening the message tab.
        assertEquals(0, activity.mViewPager.getCurrentItem());
    }

    @Test
    public void toMainPageOpensTheMainPageOnTheAskedTab() {
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the intent that toMainPage starts, with tab index 2, instead of
        // launching it. Building the activity from that intent then delivers its extras to
        // onCreate.
        ServiceManager.get(MainService.class).toMainPage(app, false, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertEquals(2, activity.mViewPager.getCurrentItem());
        // Both the pager and the bottom bar must land on index 2.
        assertEquals(2, activity.mBottomBar.getCurrentTabPosition());
    }
}
