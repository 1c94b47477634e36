/*
 * Covers two behaviours of the auction home activity. For an account without the auction
 * permission it finishes during setup. For a permitted account it loads the auction index page,
 * and after the page registers a forbid-back block through the JavaScript interface, Back runs
 * that block instead of leaving.
 */
package com.nortatec.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.base.manager.AppUserManager;
import com.nortatec.auction.activity.AuctionManagerH5Activity;
import com.nortatec.auction.webview.AuctionManagerJavascriptInterface;
import com.nortatec.lib.network.HttpTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.AppServer;

/** The auction home page is only for merchants with the auction permission; it can hold Back. */
@RunWith(RobolectricTestRunner.class)
public class AuctionManagerH5ActivityTest {

    /**
     * Each test starts the server itself, because the two tests log in different accounts.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void closesForAMerchantWithoutTheAuctionPermission() throws Exception {
        server = AuctionTestSupport.startLoggedIn("newshop");
        // This confirms the precondition: the seeded newshop account really lacks the auction
        // permission.
        assertFalse(AppUserManager.getInstance().hasJurisdiction("auction"));

        AuctionManagerH5Activity activity = Robolectric.buildActivity(AuctionManagerH5Activity.class).setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void backRunsThePagesBlockWhileThePageForbidsLeaving() throws Exception {
        server = AuctionTestSupport.startLoggedIn("jadeshop");
        AuctionManagerH5Activity activity = Robolectric.buildActivity(AuctionManagerH5Activity.class).setup().get();
        // Runs the queued page load before the loaded URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(page, page.contains("/auction/index"));

        ((AuctionManagerJavascriptInterface) activity.mJavascriptInterface).JS_SetForbidBack("{\"backUrl\":\"/auction/index\",\"block\":\"onNativeBack\"}");
        // With forbid-back set, Back is expected to hand control to the page instead of finishing
        // the activity.
        activity.onBackPressed();
        HttpTestSupport.await(() -> shadowOf(activity.webView).getLastEvaluatedJavascript() != null);

        // The registered block is called with the argument true, and the activity stays open.
        assertEquals("javascript:onNativeBack(true)", shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());
    }
}
