/*
 * Robolectric test of the order notice list in MessageOrderListActivity, run against the local
 * AppServer. The activity's first fragment loads one page of PAGE_SIZE notices, and loadMore
 * fetches the remaining ones, 15 in all. A click on the first notice, which is unread, marks it
 * read on the server. The test then sums the unread counts that the server's categories endpoint
 * reports, using a separate OkHttp client.
 */
package com.nortatec.message;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.message.activity.MessageOrderListActivity;
import com.nortatec.message.fragment.MessageListFragment;
import com.nortatec.message.http.response.MessageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.AppServer;

/** The order notice list pages through the server's notices and marks one read. */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeListTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderNoticesPageAndAReadMarkLowersTheUnreadCount() throws Exception {
        MessageOrderListActivity activity = Robolectric.buildActivity(MessageOrderListActivity.class).setup().get();
        MessageListFragment fragment = (MessageListFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // The first page must fill exactly PAGE_SIZE rows before loadMore is called.
        HttpTestSupport.await(() -> fragment.mAdapter != null && fragment.mAdapter.getItemCount() == MessageListFragment.PAGE_SIZE);
        // the second page holds the rest of the seeded order notices
        fragment.loadMore();
        HttpTestSupport.await(() -> fragment.mAdapter.getItemCount() > MessageListFragment.PAGE_SIZE);
        int total = fragment.mAdapter.getItemCount();
        // Fifteen is the number of order notices seeded for this account.
        assertEquals(15, total);

        MessageModel first = fragment.mAdapter.mData.get(0);
        assertEquals(0, first.getIs_read());
        // onClickContent is called directly with a new View at position 0. The wait ends once the
        // same model object shows is_read 1.
        fragment.onClickContent(new View(activity), first, 0);
        HttpTestSupport.await(() -> first.getIs_read() == 1);

        int unread = 0;
        // Summing every category counts the system notice as well as the order notices.
        for (JSONObject category : categories()) {
            unread += category.getIntValue("unread_count");
        }
        // 15 order notices and 1 system notice were unread
        assertEquals(15, unread);
    }

    /**
     * Queries the server directly with the saved account's access token in the userToken header,
     * so the count is what the server stored rather than the app's view of it. The
     * try-with-resources block closes the response.
     */
    private java.util.List<JSONObject> categories() throws Exception {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        String token = com.lib.base.manager.AppUserManager.getInstance().getUserInfo().getAccount().getAccessToken();
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + "v1/message/categories")
                .header("userToken", token).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return com.alibaba.fastjson.JSON.parseObject(response.body().string())
                    .getJSONArray("data").toJavaList(JSONObject.class);
        }
    }
}
