/*
 * Opens PersonSettingActivity with a user saved as logged in, clicks its logout button, and checks
 * two results. AppUserManager must no longer report a login. The next activity started must be
 * LoginActivity, with EXTRA_IS_CLEAN_TASK set to true. The server started for each test backs the
 * saved user and is stopped afterwards.
 */
package com.nortatec.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.base.manager.AppUserManager;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.person.activity.PersonSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.AppServer;

/** The native settings page's logout button. */
@RunWith(RobolectricTestRunner.class)
public class PersonSettingActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logoutButtonLogsOutAndOpensLogin() {
        PersonSettingActivity activity = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();

        activity.findViewById(R.id.sb_person_setting_logout).performClick();
        // Idling lets any logout work posted to the main looper finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppUserManager.getInstance().isLogin());
        // getNextStartedActivity takes the first intent the activity started, so the login screen
        // must be the first one started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The extra defaults to false here, so true means the logout path set it.
        assertTrue(started.getBooleanExtra(LoginActivity.EXTRA_IS_CLEAN_TASK, false));
    }
}
