/*
 * Hosts PersonCenterFragment in a bare FragmentActivity, with a server started and a logged-in
 * user saved. It then pauses and resumes the activity and reads the last script the WebView
 * evaluated. A resume must send JDApp.JD_Refresh with an empty object. The server is stopped after
 * each test.
 */
package com.nortatec.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.person.fragment.PersonCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.AppServer;

/** The personal-centre web page is asked to refresh whenever it comes back. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        // The fragment's page expects a logged-in user, so one is saved before the fragment is
        // made.
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resumeAsksThePageToRefresh() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PersonCenterFragment center = PersonCenterFragment.newInstance(new Bundle());
        // commitNow attaches the fragment at once, so its WebView exists before the first idle.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, center).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Guards the later shadow lookup, which needs a built WebView.
        assertNotNull(center.getWebView());

        // Pausing and then resuming calls the fragment's resume path again, as when the user
        // returns to the page.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The exact script string is compared, including the empty object argument.
        assertEquals("javascript:JDApp.JD_Refresh({})", shadowOf(center.getWebView()).getLastEvaluatedJavascript());
    }
}
