/*
 * Robolectric tests of MessageHomeFragment, obtained from RouterUtils by the route name
 * "JDMessageHomeFragment" and hosted in a plain FragmentActivity. Each test resets LocalIM, starts
 * the server with a saved user, logs the merchant into IM, registers the observers and has an
 * agent deliver one text. It then waits for the adapter to show a header row plus one row per
 * conversation. The first test also listens on LiveEventBus for the unread total, which counts the
 * server's notices together with IM unread. The second detaches and reattaches the fragment and
 * checks that a later conversation still appears.
 */
package com.nortatec.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.EventAction;
import com.lib.base.nim.IMObserverCompose;
import com.lib.base.router.RouterUtils;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.impl.LocalIM;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.message.fragment.MessageHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.AppServer;

/** The Message tab, asked for by name as MainActivity does, lists the IM conversations and counts unread. */
@RunWith(RobolectricTestRunner.class)
public class MessageHomeFragmentTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        LocalIM.get().reset();
        server = HttpTestSupport.startServer();
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
    }

    @After
    public void tearDown() {
        IMObserverCompose.logoutObserver();
        server.stop();
    }

    @Test
    public void messageTabListsTheConversationAndPostsTheUnreadTotal() throws Exception {
        IMUtils.login("merchant_1001", "im_pass_1001");
        IMObserverCompose.loginObserver();
        // a customer-service agent writes to the merchant
        LocalIM.get().deliverText("service_1001", "merchant_1001", "您好，请问有什么可以帮您？");

        List<Object> counts = new ArrayList<>();
        androidx.lifecycle.Observer<Object> listener = counts::add;
        // observeForever needs no lifecycle owner. The finally block removes the listener so that
        // a failing assertion does not leave it on the shared bus.
        LiveEventBus.get(EventAction.EVENT_UNREAD_MESSAGE_COUNT).observeForever(listener);
        try {
            Fragment tab = RouterUtils.getFragment("JDMessageHomeFragment");
            assertTrue(tab instanceof MessageHomeFragment);
            MessageHomeFragment fragment = (MessageHomeFragment) tab;

            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow attaches synchronously, so the fragment's view exists before the waiting
            // starts.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitNow();

            // header row (customer servers) + the agent's conversation
            HttpTestSupport.await(() -> fragment.mAdapter != null && fragment.mAdapter.getItemCount() == 2);
            assertEquals("service_1001", fragment.mContacts.get(0).getContactId());
            assertEquals(1, fragment.mContacts.get(0).getUnreadCount());
            // the row names the agent as the IM server knows it
            HttpTestSupport.await(() -> HttpTestSupport.findText(fragment.requireView(), "平台客服") != null);

            // 16 unread seeded notices + 1 unread chat message
            HttpTestSupport.await(() -> !counts.isEmpty() && countOf(counts.get(counts.size() - 1)) == 17);
        } finally {
            LiveEventBus.get(EventAction.EVENT_UNREAD_MESSAGE_COUNT).removeObserver(listener);
        }
    }

    @Test
    public void aRecreatedTabViewStillListsANewConversation() throws Exception {
        IMUtils.login("merchant_1001", "im_pass_1001");
        IMObserverCompose.loginObserver();
        LocalIM.get().deliverText("service_1001", "merchant_1001", "您好，请问有什么可以帮您？");
        MessageHomeFragment fragment = (MessageHomeFragment) RouterUtils.getFragment("JDMessageHomeFragment");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        HttpTestSupport.await(() -> fragment.mAdapter != null && fragment.mAdapter.getItemCount() == 2);

        // the tab's view is destroyed and made again while the fragment lives on
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        LocalIM.get().deliverText("service_1002", "merchant_1001", "您的售后申请已受理");

        HttpTestSupport.await(() -> fragment.mAdapter.getItemCount() == 3);
    }

    /**
     * Bus events are Event wrappers whose data must be an Integer; anything else makes the casts
     * throw.
     */
    private static int countOf(Object event) {
        return (Integer) ((Event<?>) event).getData();
    }
}
