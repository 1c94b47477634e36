/*
 * Opens the lot detail activity against a local server that AuctionTestSupport starts with a user
 * logged in, and reads the URL its web view last loaded. The tests check the base address, the lot
 * id, the status bar height, and that an extra containing a space is percent-encoded exactly once.
 */
package com.nortatec.auction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortatec.auction.activity.AuctionDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.AppServer;

/** The lot detail page gets the lot id and the status bar height in its URL. */
@RunWith(RobolectricTestRunner.class)
public class AuctionDetailActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which is stopped after it.
        server = AuctionTestSupport.startLoggedIn("jadeshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailPageLoadsWithTheLotId() {
        Intent intent = new Intent().putExtra("auctionId", "7");
        AuctionDetailActivity activity = Robolectric.buildActivity(AuctionDetailActivity.class, intent).setup().get();
        // Idles the main looper so any page load posted during setup takes place before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        String page = shadowOf(activity.detailJavascriptInterface.getWebView()).getLastLoadedUrl();
        // The URL is also the assertion message, so a failure shows the page actually loaded.
        assertTrue(page, page.startsWith("https://test-auction.example/#/details?"));
        assertTrue(page, page.contains("auctionId=7"));
        assertTrue(page, page.contains("statusBarH="));
    }

    @Test
    public void detailPageGetsAnExtraWithASpaceEncodedOnce() {
        Intent intent = new Intent().putExtra("auctionId", "7").putExtra("title", "jade bangle");
        AuctionDetailActivity activity = Robolectric.buildActivity(AuctionDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String page = shadowOf(activity.detailJavascriptInterface.getWebView()).getLastLoadedUrl();
        // "%20" and not "%2520": encoding twice would turn the "%" into "%25".
        assertTrue(page, page.contains("title=jade%20bangle"));
    }
}
