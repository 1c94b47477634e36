/*
 * Checks under Robolectric that MainService and string routes reach the expected pages: the main
 * page with its extras, login in place of a guarded page, the web page for an https url, each
 * constant's host and path, and nothing for an unknown scheme. Each test reads started Intents
 * from the shadow of one plain Activity.
 */
package com.lib.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lib.base.router.model.RouterModel;
import com.lib.base.service.MainService;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.main.activity.MainActivity;
import com.nortatec.webview.WebViewActivity;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routes opened by string through RouterUtils, the route tables and the Component router. */
@RunWith(RobolectricTestRunner.class)
public class RouterUtilsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // The app's start has registered the modules; the route tables are SplashActivity.loadRouterConfig's step.
        RouterManager.init(RuntimeEnvironment.getApplication());
        // A bare Activity serves as the starting context; its shadow records started Intents
        // instead of launching them, and getNextStartedActivity takes them off in order.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void mainServiceOpensTheMainPageWithItsExtras() {
        MainService mainService = ServiceManager.get(MainService.class);

        // Arguments are false, tab index 2, then true; the asserts below tie 2 to EXTRA_TAB_INDEX
        // and the final true to EXTRA_USE_BACK_SLIDE.
        mainService.toMainPage(activity, false, 2, true);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The defaults -1 and false make a missing extra fail the assertion instead of passing by
        // accident.
        assertEquals(2, started.getIntExtra(MainActivity.EXTRA_TAB_INDEX, -1));
        assertTrue(started.getBooleanExtra(MainActivity.EXTRA_USE_BACK_SLIDE, false));
    }

    @Test
    public void loginRouteOpensTheLoginPageWhileLoggedOut() {
        // Nothing logs in during setUp, so the test expects LoginActivity to open in place of the
        // shop page.
        RouterUtils.with().navigate(activity, RouterConfig.Person.PERSON_SHOP);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // With default true, an absent extra fails the check, so the extra must be present and
        // false.
        assertFalse(started.getBooleanExtra(LoginActivity.EXTRA_IS_CLEAN_TASK, true));
        // The shop page itself is not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void webUrlOpensTheWebPageWithTheUrl() {
        // Not an app-scheme route, so the expected page is WebViewActivity carrying the whole url.
        RouterUtils.with().navigate(activity, "https://sup.brandnet.example/agreement/privacy?nativeBack=true");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://sup.brandnet.example/agreement/privacy?nativeBack=true",
                started.getStringExtra("EXTRA_URL"));
        // Query params of the url are handed on as extras too.
        assertEquals("true", started.getStringExtra("nativeBack"));
    }

    @Test
    public void everyAppRouteResolvesThroughTheRouteTables() {
        // Each row pairs a RouterConfig constant with the host and path its RouterModel must give,
        // e.g. RouterConfig.Main.MAIN must give "main" and "JDMainPage".
        String[][] routes = {
                {RouterConfig.Main.MAIN, "main/JDMainPage"},
                {RouterConfig.Login.LOGIN_PAGE, "login/JDLoginPage"},
                {RouterConfig.Message.MESSAGE_SYSTEM_NOTIFY_LIST, "message/JDMessageSystemList"},
                {RouterConfig.Message.MESSAGE_ORDERS_NOTIFY_LIST, "message/JDMessageOrderList"},
                {RouterConfig.Message.MESSAGE_CUSTOMER_SERVERS, "message/JDMessageCustomerServersPage"},
                {RouterConfig.Message.MESSAGE_CUSTOMER_SERVICE, "message/JDMessageCustomerServicePage"},
                {RouterConfig.Person.PERSON_SETTING, "user/JDUserSettingPage"},
                {RouterConfig.Person.PERSON_SHOP, "user/JDUserShopPage"},
                {RouterConfig.Auction.AUCTION_MANAGER, "auction/JDAuctionPage"},
                {RouterConfig.Auction.AUCTION_DETAIL, "auction/JDAuctionDetailPage"},
                {RouterConfig.Auction.AUCTION_EDIT_PRODUCT, "auction/JDAuctionEditProductDetail"},
                {RouterConfig.Auction.AUCTION_EDIT_SALE, "auction/JDAuctionEditSaleDetail"},
                {RouterConfig.Auction.AUCTION_PUBLISH, "auction/JDAuctionPublishDetail"},
                {RouterConfig.FPrice.FPRICE_PAGE, "fprice/JDFPricePage"},
                {RouterConfig.FPrice.FPRICE_RELEASE_PAGE, "fprice/JDFPriceReleasePage"},
                {RouterConfig.Settled.SETTLED_PAGE, "settled/JDSettledPage"},
        };
        for (String[] route : routes) {
            RouterModel model = RouterMapping.getInstance().getRouter(route[0]);
            // The constant is the failure message, so a broken row names itself.
            assertEquals(route[0], route[1], model.getHost() + "/" + model.getPath());
        }
    }

    @Test
    public void unknownSchemeOpensNothing() {
        // ftp matches neither the app's route scheme nor the https case above, so no Intent at all
        // should be recorded.
        RouterUtils.with().navigate(activity, "ftp://example/file");

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
