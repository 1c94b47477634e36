/*
 * Opens the main page while logged out and checks that it holds three fragments, with HomeFragment
 * first. It then taps the message tab and expects the login page to start while the pager and the
 * bottom bar stay on the first tab. setUp sets the base context, clears the user and points the
 * app at a new local server. It does not reset the dialog and debounce state that
 * HttpTestSupport.startServer also resets.
 */
package com.nortatec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.base.manager.AppUserManager;
import com.nortatec.home.fragment.HomeFragment;
import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.AppServer;
import localserver.LocalApp;

/** The main page's three tabs, with the login gate on the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The app's roots point at the local server; the user is logged out.
        BaseContextProvider.mContext = RuntimeEnvironment.getApplication();
        AppUserManager.getInstance().saveUserInfo(null);
        server = LocalApp.startAndPoint();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedOutUserSeesHomeAndTheMessageTabOpensLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, activity.mFragments.size());
        assertTrue(activity.mFragments.get(0) instanceof HomeFragment);

        // For a logged-out user the tap must not switch tabs: the login page is started and both
        // positions stay at 0.
        activity.mBottomBar.getTabWithId(R.id.tab_message).performClick();

        // getNextStartedActivity gives the first intent this activity started, so if another page
        // were started first, this assertion would fail and name it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, activity.mViewPager.getCurrentItem());
        assertEquals(0, activity.mBottomBar.getCurrentTabPosition());
    }
}
