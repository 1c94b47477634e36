/*
 * Opens the manage screen against the local server and works on its draft list, the first entry of
 * mFragmentList. Loading, paging and deletion are checked in the UI, and deletion is also checked
 * on the server through AuctionTestSupport.myLots. The server starts with two drafts. Deletion
 * goes through a confirm dialog whose button is found by its text. List updates arrive
 * asynchronously, so each step waits on the list size before asserting.
 */
package com.nortatec.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.auction.activity.AuctionManageActivity;
import com.nortatec.auction.fragment.AuctionListFragment;
import com.nortatec.lib.network.HttpTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.AppServer;

/** The my-auctions list shows the merchant's drafts from the server, and delete removes one. */
@RunWith(RobolectricTestRunner.class)
public class AuctionManageActivityTest {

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
    public void draftTabShowsTheServersDraftsAndDeleteRemovesOne() throws Exception {
        AuctionManageActivity activity = Robolectric.buildActivity(AuctionManageActivity.class).setup().get();
        // Index 0 of the fragment list is the draft tab.
        AuctionListFragment drafts = (AuctionListFragment) activity.mFragmentList.get(0);
        HttpTestSupport.await(() -> drafts.auctionList.size() == 2);

        // newest first: the rejected lot, then the unpublished one
        assertEquals("南红挂件", drafts.auctionList.get(0).getTitle());
        assertEquals("auditfailed", drafts.auctionList.get(0).getStatus());
        assertEquals("糯种翡翠手镯", drafts.auctionList.get(1).getTitle());
        assertEquals(2, drafts.listAdapter.getItemCount());

        // A null view and position 1 choose the second row, "糯种翡翠手镯".
        drafts.onClickDelete(null, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(HttpTestSupport.findText(confirm.getWindow().getDecorView(), "确定要删除吗"));
        HttpTestSupport.click(HttpTestSupport.findText(confirm.getWindow().getDecorView(), "确定"));
        HttpTestSupport.await(() -> drafts.auctionList.size() == 1);

        assertEquals("南红挂件", drafts.auctionList.get(0).getTitle());
        assertEquals(1, drafts.listAdapter.getItemCount());
        // The server's own draft count confirms the deletion, not just the local list.
        assertEquals(1, AuctionTestSupport.myLots(server, "draft").getIntValue("count"));
        assertNull(AuctionTestSupport.byTitle(AuctionTestSupport.myLots(server, "draft"), "糯种翡翠手镯"));
    }

    @Test
    public void loadingMoreAppendsTheNextPageOfTen() throws Exception {
        // With ten new drafts there are 12 in total. The first page holds ten, newest first, so
        // "草稿10", saved last, leads.
        for (int i = 1; i <= 10; i++) {
            AuctionTestSupport.saveDraft(server, "草稿" + i);
        }
        AuctionManageActivity activity = Robolectric.buildActivity(AuctionManageActivity.class).setup().get();
        AuctionListFragment drafts = (AuctionListFragment) activity.mFragmentList.get(0);
        HttpTestSupport.await(() -> drafts.auctionList.size() == 10);
        assertEquals("草稿10", drafts.auctionList.get(0).getTitle());

        // Loading more fetches page 2, which holds the remaining two seeded drafts.
        drafts.refreshLayout.autoLoadMore();
        HttpTestSupport.await(() -> drafts.auctionList.size() == 12);

        assertEquals(2, drafts.indexPage);
        // the two seeded drafts are the oldest
        assertEquals("糯种翡翠手镯", drafts.auctionList.get(11).getTitle());
        assertEquals(12, drafts.listAdapter.getItemCount());
    }

    @Test
    public void deleteConfirmedAfterARefreshRemovesTheChosenLot() throws Exception {
        AuctionManageActivity activity = Robolectric.buildActivity(AuctionManageActivity.class).setup().get();
        AuctionListFragment drafts = (AuctionListFragment) activity.mFragmentList.get(0);
        HttpTestSupport.await(() -> drafts.auctionList.size() == 2);

        // the second row, 糯种翡翠手镯
        drafts.onClickDelete(null, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // a new draft arrives and the list is refreshed while the dialog is open
        AuctionTestSupport.saveDraft(server, "草稿1");
        // The refresh puts the new draft first, which moves "糯种翡翠手镯" from position 1 to position
        // 2, while "南红挂件" now sits at position 1.
        drafts.notifyRefresh();
        HttpTestSupport.await(() -> drafts.auctionList.size() == 3);
        HttpTestSupport.click(HttpTestSupport.findText(confirm.getWindow().getDecorView(), "确定"));
        HttpTestSupport.await(() -> AuctionTestSupport.byTitle(draftLots(), "糯种翡翠手镯") == null);

        // The lot now at the originally chosen position is untouched: the confirm deletes the lot
        // that was chosen, not the one at that index.
        assertNotNull(AuctionTestSupport.byTitle(draftLots(), "南红挂件"));
    }

    /**
     * Rethrows myLots' checked exception as an AssertionError so the call can sit in an await
     * lambda.
     */
    private JSONObject draftLots() {
        try {
            return AuctionTestSupport.myLots(server, "draft");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
