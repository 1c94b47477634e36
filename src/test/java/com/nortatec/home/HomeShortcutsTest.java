/*
 * Checks where the Home fragment's shortcut cards and shop header lead, by tapping views and
 * reading the Intent that Robolectric records as started. Each test starts a local server, loads
 * the route tables, and opens the fragment for a seeded account in a bare FragmentActivity. tap
 * empties the started-activity queue, moves the main looper past the click debounce, clicks, and
 * returns the next start, or null if there is none. Web targets are read from WebViewActivity's
 * url extra and compared with RouterConfig.Html routes.
 */
package com.nortatec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterManager;
import com.lib.base.webview.BaseWebViewActivity;
import com.nortatec.home.fragment.HomeFragment;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.person.activity.UserShopActivity;
import com.nortatec.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import localserver.AppServer;

/** The Home tab's shortcut cards and the shop header, on the started app. */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutsTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        // the route tables, as the splash loads them
        RouterManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HomeFragment open(String account) {
        HttpTestSupport.saveLoggedInUser(server, account);
        HomeFragment fragment = HomeFragment.newInstance(new Bundle());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper lets work the fragment posted while starting run before any tap.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Each call takes one Intent off the application's started-activity queue.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the view and returns the page it starts. */
    private static Intent tap(View view) {
        // Draining the queue makes the Intent returned below the one this tap started.
        while (nextStarted() != null) {
            // drop what was started before
        }
        // the debounce takes a click only 500 ms after the one before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        // The looper is idled after the click so that a start it posts is recorded before the
        // queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    private static String webUrl(Intent started) {
        // Fails unless the tap opened WebViewActivity, then gives back its url extra.
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra(BaseWebViewActivity.EXTRA_URL);
    }

    @Test
    public void orderShortcutsOpenTheOrderPageOnTheirTab() {
        HomeFragment home = open("jadeshop");

        // The whole order card opens MY_ORDER on the tab named by tabTitle, the unpaid entry
        // passes a different tabTitle, and the return-sales entry opens its own route with no
        // query.
        assertEquals(RouterConfig.Html.MY_ORDER + "?tabTitle=我的订单", webUrl(tap(home.mXllOrder)));
        assertEquals(RouterConfig.Html.MY_ORDER + "?tabTitle=待付款",
                webUrl(tap(home.getView().findViewById(R.id.ll_home_order_obligation))));
        assertEquals(RouterConfig.Html.MY_ORDER_RETURN_SALES,
                webUrl(tap(home.getView().findViewById(R.id.ll_home_order_return_sales))));
    }

    @Test
    public void shopDataAndEarningsOpenTheWallet() {
        HomeFragment home = open("jadeshop");

        // The shop-data card and the earnings entry both lead to the wallet page.
        assertEquals(RouterConfig.Html.MY_WALLET, webUrl(tap(home.mXllShop)));
        assertEquals(RouterConfig.Html.MY_WALLET,
                webUrl(tap(home.getView().findViewById(R.id.ll_home_shop_earnings))));
    }

    @Test
    public void couponsOpenForTheMainAccountOnly() {
        HomeFragment main = open("jadeshop");
        String coupons = webUrl(tap(main.mXllDiscount));
        // The coupon page is a local file url ending in "#/coupon"; the message argument shows the
        // url if the check fails.
        assertTrue(coupons, coupons.startsWith("file:") && coupons.endsWith("#/coupon"));

        // a sub-account: the card is hidden, and a tap reaching it is refused
        server.accounts().findByName("newshop").getJSONObject("account").put("is_main", 0);
        HomeFragment sub = open("newshop");
        assertEquals(View.GONE, sub.mXllDiscount.getVisibility());
        // performClick still runs the listener of a GONE view, so the refusal is shown by the null
        // start and the toast.
        assertNull(tap(sub.mXllDiscount));
        assertEquals("当前板块无权访问", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopHeaderOpensTheShopPage() {
        HomeFragment home = open("jadeshop");

        // Both the name and the avatar start UserShopActivity; each tap drains the queue first, so
        // the two checks stay separate.
        assertEquals(UserShopActivity.class.getName(), tap(home.mTvName).getComponent().getClassName());
        assertEquals(UserShopActivity.class.getName(), tap(home.mIvAvatar).getComponent().getClassName());
    }
}
