/*
 * Hosts the Home fragment in a bare FragmentActivity under Robolectric, logged in as a seeded
 * account of a local HTTP server that is started before each test and stopped after it. The tests
 * change the server's account records or use the HomeEndpoints helpers to set wallet, visit,
 * follow and task state, then open the fragment. HttpTestSupport.await holds each test until the
 * asynchronous answers reach the fragment's views. The cases cover the shop header and statistics,
 * the task card hiding after a refresh, the banner filled from a bus event, the tutorial dialog on
 * first entry only, and a menu item that posts an EVENT_SHOPPING_UNIT_CHECKOUT event when the
 * account lacks permission.
 */
package com.nortatec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.nortatec.home.fragment.HomeFragment;
import com.nortatec.lib.network.HttpTestSupport;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xuexiang.xui.XUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localserver.AppServer;
import localserver.HomeEndpoints;

/** The Home tab of a logged-in merchant, filled from the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeFragmentTest {

    /**
     * Local server of the current test; setUp replaces it before every test.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        // as BaseApplication does
        XUI.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next setUp starts a fresh one.
        server.stop();
    }

    /**
     * The user is saved before the fragment is created, so the fragment's first requests go out as
     * that account; commitNow adds the fragment at once instead of on a later pass of the looper.
     */
    private HomeFragment open(String account) {
        HttpTestSupport.saveLoggedInUser(server, account);
        HomeFragment fragment = HomeFragment.newInstance(new Bundle());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * The server's own record for the account; changes made to it are what later answers return.
     */
    private JSONObject record(String account) {
        return server.accounts().findByName(account);
    }

    @Test
    public void homeShowsShopWalletStatisticsAndOpenTasks() throws Exception {
        // A credit of 12345 is shown as "123.45" below, so the amount is given in hundredths of
        // the displayed unit.
        HomeEndpoints.credit(server, record("jadeshop"), 12345);
        HomeEndpoints.recordVisit(server, record("jadeshop"), 2001);
        HomeEndpoints.follow(server, record("jadeshop"), 2001);

        // The wait covers three values from different answers, so the assertions below run only
        // once all of them have arrived.
        HomeFragment home = open("jadeshop");
        HttpTestSupport.await(() -> "123.45".contentEquals(home.mShopEarnings.getText())
                && "1".contentEquals(home.mShopPv.getText())
                && home.mRlShopTask.getVisibility() == View.VISIBLE);

        assertEquals("玉石小铺", home.mTvName.getText().toString());
        assertEquals("本地测试店铺", home.mTvDesc.getText().toString());
        assertEquals("1", home.mShopAttention.getText().toString());
        // attestation passed; no goods uploaded and no shop picture yet
        assertFalse(home.mBtnFirstStep.isEnabled());
        assertTrue(home.mBtnSecondStep.isEnabled());
        assertTrue(home.mBtnThirdStep.isEnabled());
    }

    @Test
    public void pullToRefreshHidesTheTaskCardOnceAllThreeTasksAreDone() throws Exception {
        HomeFragment home = open("jadeshop");
        // The card has to be visible first, so the GONE seen later comes from the refresh and not
        // from the first load.
        HttpTestSupport.await(() -> home.mRlShopTask.getVisibility() == View.VISIBLE);

        // the merchant publishes goods and gives the shop a picture
        record("jadeshop").getJSONObject("merchant").put("avatar", server.url() + "files/avatar.png");
        // Together with the avatar set above, marking the upload task completes all three tasks
        // for this account.
        HomeEndpoints.markTask(server, record("jadeshop"), HomeEndpoints.TASK_UPLOAD);
        // the pull gesture ends in the layout's refresh listener (its header animation does not run
        // under Robolectric)
        Field listener = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        // mRefreshListener is private, so reflection reaches the listener the fragment installed.
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(home.mSmartRefreshLayout)).onRefresh(home.mSmartRefreshLayout);
        // The refresh loads the tasks again from the server, and with all three done the card is
        // hidden.
        HttpTestSupport.await(() -> home.mRlShopTask.getVisibility() == View.GONE);
    }

    @Test
    public void adDataFillsTheBanner() throws Exception {
        // the server may answer before the page is made
        LiveBusUtils.sendEvent(new Event<>("EVENT_HOME_AD_DATA",
                "[{\"id\":1,\"cover\":\"http://localhost/a.png\",\"url\":\"\"},"
                        + "{\"id\":2,\"cover\":\"http://localhost/b.png\",\"url\":\"\"}]"));
        // The event was sent before the fragment existed, yet the banner still fills, so the
        // fragment receives the earlier event when it starts observing.
        HomeFragment home = open("jadeshop");
        // The wait ends once bannerItems has been set.
        HttpTestSupport.await(() -> home.bannerItems != null);

        assertEquals(View.VISIBLE, home.simpleImageBanner.getVisibility());
        assertEquals(2, home.bannerItems.size());
        // Items keep the order of the JSON array, so index 1 is the second cover.
        assertEquals("http://localhost/b.png", home.bannerItems.get(1).getImgUrl());
    }

    @Test
    public void firstEntryOffersTheTutorialOnce() {
        // The first open for the account shows the tutorial dialog, recognised by its message
        // text.
        open("jadeshop");
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        assertTrue(first.isShowing());
        TextView message = first.findViewById(R.id.tv_dialog_message);
        assertTrue(message.getText().toString().contains("新手教程"));
        first.dismiss();

        // A second open for the same account shows no new dialog: the latest dialog is still the
        // dismissed first one, so the offer is remembered beyond the first fragment.
        open("jadeshop");
        assertTrue(ShadowDialog.getLatestDialog() == first);
    }

    @Test
    public void menuItemWithoutPermissionAsksForOnboarding() throws Exception {
        // the new shop has not been granted auctions
        List<Object> events = new ArrayList<>();
        // Events on the checkout channel are collected; the observer is removed in finally so it
        // does not stay on the bus for later tests.
        Observer<Object> listener = events::add;
        LiveEventBus.get("EVENT_SHOPPING_UNIT_CHECKOUT").observeForever(listener);
        try {
            // newshop is the account without auction permission.
            HomeFragment home = open("newshop");
            RecyclerView menu = home.mRecycleView;
            // The list is measured and laid out by hand at 1080 pixels wide, so that child 0 is
            // bound before the test reads it.
            menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            menu.layout(0, 0, 1080, menu.getMeasuredHeight());
            TextView auction = (TextView) menu.getChildAt(0).findViewById(R.id.tv_home_menu_title);
            // The first menu item is the auction entry.
            assertEquals(home.getString(R.string.home_menu_auction), auction.getText().toString());

            menu.getChildAt(0).performClick();
            // The wait ends at the first event posted after the click.
            HttpTestSupport.await(() -> !events.isEmpty());
        } finally {
            LiveEventBus.get("EVENT_SHOPPING_UNIT_CHECKOUT").removeObserver(listener);
        }
    }
}
