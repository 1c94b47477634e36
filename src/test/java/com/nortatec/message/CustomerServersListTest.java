/*
 * Robolectric test of the customer-service list, run against the local AppServer and the
 * in-process LocalIM. setUp resets LocalIM, starts the server, saves a logged-in user and logs the
 * merchant into IM; tearDown logs out before stopping the server. The test waits for
 * CustomerServersFragment to hold the server's two agents. It then asks the IM for the first
 * agent's user info and checks that its name equals the username the server listed.
 */
package com.nortatec.message;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.impl.LocalIM;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.lib.im.utils.IMUtils;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.message.activity.CustomerServersActivity;
import com.nortatec.message.fragment.CustomerServersFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.AppServer;

/** The customer-service list shows the server's agents, named as the IM knows them. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServersListTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // LocalIM is shared through get(), so resetting it keeps users and messages from an
        // earlier test out of this one.
        LocalIM.get().reset();
        server = HttpTestSupport.startServer();
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        IMUtils.login("merchant_1001", "im_pass_1001");
    }

    @After
    public void tearDown() {
        IMUtils.logout();
        server.stop();
    }

    @Test
    public void serversListShowsTheAgentsAndTheirNamesReachTheIm() throws Exception {
        CustomerServersActivity activity = Robolectric.buildActivity(CustomerServersActivity.class).setup().get();
        // The lookup only works if the activity adds its fragment under exactly the tag
        // "CustomerServersFragment".
        CustomerServersFragment fragment = (CustomerServersFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CustomerServersFragment");

        // Two is the number of seeded agents, and service_1001 must come first.
        HttpTestSupport.await(() -> fragment.mData != null && fragment.mData.size() == 2);
        assertEquals("service_1001", fragment.mData.get(0).getAccid());

        List<NimUserInfo> users = new ArrayList<>();
        IMUtils.fetchUserInfo(Collections.singletonList("service_1001"), new com.netease.nimlib.sdk.RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                users.addAll(param);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        HttpTestSupport.await(() -> !users.isEmpty());
        // Matching names show that the agent name from the server list reached the IM's user info.
        assertEquals(fragment.mData.get(0).getUsername(), users.get(0).getName());
    }
}
