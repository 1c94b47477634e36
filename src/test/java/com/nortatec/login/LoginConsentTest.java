/*
 * Checks that on a first login the code request waits for the privacy agreement. The login page
 * offers the agreement at once, and the test declines it. It then enters a phone number and taps
 * the code button, which must show a second dialog while the server log still has no sendCode.
 * Agreeing ticks the privacy box, clears the first-login flag and lets the held request go on to
 * the code page. tap advances the main looper's clock instead of the system clock that
 * HttpTestSupport.click moves.
 */
package com.nortatec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.login.fragment.UserLoginFragment;
import com.nortatec.login.fragment.VerifyCodeLoginFragment;
import com.nortatec.login.preferences.LoginManagerPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import localserver.AppServer;

/** A code is only requested once the privacy agreement is accepted. */
@RunWith(RobolectricTestRunner.class)
public class LoginConsentTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void tap(View view) {
        // the debounce takes a click only 500 ms after the one before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        // Idling after the click runs what it posted, such as showing or dismissing a dialog,
        // before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingOnFirstLoginTicksTheBoxAndSendsTheCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast holds only while the login page opens on UserLoginFragment.
        UserLoginFragment login = (UserLoginFragment) activity.mCurrentFragment;
        // the first login offers the agreement at once; declining it leaves the box unticked
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered.isShowing());
        tap(offered.findViewById(R.id.button_no_agree));
        assertFalse(offered.isShowing());

        login.mPhoneNumberEt.setText("13800000001");
        tap(login.mVerifyCodeBtn);
        Dialog asked = ShadowDialog.getLatestDialog();
        // assertNotSame shows that the code button opened a new dialog instead of leaving the
        // first one up.
        assertNotSame(offered, asked);
        assertTrue(asked.isShowing());
        // The server log is the only evidence here that no code has been requested yet.
        assertFalse(server.logLines().toString().contains("sendCode"));

        tap(asked.findViewById(R.id.button_agree));
        assertFalse(asked.isShowing());
        assertTrue(login.mPrivacyCheckBox.isChecked());
        assertFalse(LoginManagerPreference.getInstance().getFirstLogin());
        // the pending request goes on: the code is sent and the code page opens
        HttpTestSupport.await(() -> activity.mCurrentFragment instanceof VerifyCodeLoginFragment);
        // The log is the failure message, so a missing sendCode shows what the server did receive.
        assertTrue(server.logLines().toString(), server.logLines().toString().contains("sendCode +86 13800000001"));
    }
}
