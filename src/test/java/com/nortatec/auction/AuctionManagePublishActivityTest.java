/*
 * Checks that the publish preview activity, opened with a lot's JSON in its intent extra, loads
 * the publish page in its web view. When the page calls JD_GetResponse with a block name, the
 * activity answers by evaluating that block as a JavaScript function, with the lot JSON as its
 * argument. Each test starts its own local server with a logged-in account and stops it
 * afterwards.
 */
package com.nortatec.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortatec.auction.activity.AuctionManagePublishActivity;
import com.nortatec.lib.network.HttpTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.AppServer;

/** The preview/publish page asks for the lot through JD_GetResponse and gets the data step 2 passed. */
@RunWith(RobolectricTestRunner.class)
public class AuctionManagePublishActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.startLoggedIn("jadeshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageAskingForTheLotGetsItAsAJavascriptCall() throws Exception {
        String lot = "{\"title\":\"冰种飘花手镯\",\"picture\":\"auction/image/a.jpg\",\"start_price\":\"1000\"}";
        Intent intent = new Intent().putExtra(AuctionManagePublishActivity.EXTRA_DATA, lot);
        AuctionManagePublishActivity activity = Robolectric.buildActivity(AuctionManagePublishActivity.class, intent).setup().get();
        // Runs the queued main-looper work, so the page load posted during setup has happened
        // before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf(activity.auctionJavascriptInterface.getWebView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://test-auction.example/#/publish"));

        activity.auctionJavascriptInterface.JD_GetResponse("{\"block\":\"receiveLot\"}");
        // The reply is evaluated asynchronously, so the test polls until the shadow web view
        // records a script instead of asserting at once.
        HttpTestSupport.await(() -> shadowOf(activity.auctionJavascriptInterface.getWebView()).getLastEvaluatedJavascript() != null);

        // The lot text is inserted unchanged, so the expected call is receiveLot with the same
        // JSON string between its parentheses.
        assertEquals("javascript:receiveLot(" + lot + ")",
                shadowOf(activity.auctionJavascriptInterface.getWebView()).getLastEvaluatedJavascript());
    }
}
