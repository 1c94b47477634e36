/*
 * Adds AuctionMainFragment to a bare FragmentActivity and checks that the WebViewFragment found
 * under its tag loads the auction home over plain http, against a server started with a user
 * logged in.
 */
package com.nortatec.auction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lib.base.webview.WebViewFragment;
import com.nortatec.auction.fragment.AuctionMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.AppServer;

/** The auction fragment embeds the auction H5 home. */
@RunWith(RobolectricTestRunner.class)
public class AuctionMainFragmentTest {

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
    public void fragmentEmbedsTheAuctionPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AuctionMainFragment.getInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The lookup uses AuctionMainFragment's simple class name as the tag, and the fragment
        // found there is cast to WebViewFragment.
        WebViewFragment web = (WebViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AuctionMainFragment.class.getSimpleName());
        String page = shadowOf(web.getWebView()).getLastLoadedUrl();
        // http here, while the detail page in AuctionDetailActivityTest expects https.
        assertTrue(page, page.startsWith("http://test-auction.example/#/"));
    }
}
