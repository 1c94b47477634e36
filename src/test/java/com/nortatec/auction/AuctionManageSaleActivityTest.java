/*
 * Drives the sale-settings activity, which is opened with a HashMap of lot params, through its
 * field checks and its time pickers. A field's check runs when the activity's onFocusChange hears
 * that the field lost focus. A rejected value empties the field and shows a tip dialog. The start
 * time must be picked before the end time, and publish is enabled only after both are picked. A
 * lot whose params carry status waiting keeps its given times, and its pickers cannot be clicked.
 */
package com.nortatec.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatec.auction.activity.AuctionManageSaleActivity;
import com.nortatec.lib.network.HttpTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import localserver.AppServer;

/** Step 2's price rules and start/end times ("发布" with its upload: AuctionManageProductActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class AuctionManageSaleActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.startLoggedIn("jadeshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every lot opened here gets the same title, added to whatever params the test passes, before
     * the map goes into the intent.
     */
    private AuctionManageSaleActivity open(HashMap<String, String> params) {
        params.put("title", "冰种飘花手镯");
        Intent intent = new Intent().putExtra(AuctionManageSaleActivity.INTENT_TAG, params);
        return Robolectric.buildActivity(AuctionManageSaleActivity.class, intent).setup().get();
    }

    /** Types the value and leaves the field: the tip shown (the field then emptied), or null when the value stays. */
    private String leave(AuctionManageSaleActivity activity, EditText field, String value) {
        // The latest dialog is recorded first, so a tip raised by this one focus change can be
        // told apart from any dialog that was already open.
        Dialog before = ShadowDialog.getLatestDialog();
        field.setText(value);
        activity.onFocusChange(field, false);
        Dialog tip = ShadowDialog.getLatestDialog();
        // If no new dialog appeared, the value was accepted and must still be in the field.
        if (tip == before) {
            assertEquals(value, field.getText().toString());
            return null;
        }
        // A rejected value is cleared from the field before the tip is read.
        assertEquals("", field.getText().toString());
        // The tip is closed with 知道了 before its message is returned, so it does not stay open for
        // the next step.
        HttpTestSupport.click(HttpTestSupport.findText(tip.getWindow().getDecorView(), "知道了"));
        return ((TextView) tip.findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    @Test
    public void startPriceMustBeAMultipleOfTenUpTo500000() {
        AuctionManageSaleActivity activity = open(new HashMap<>());
        String tip = "起拍价为0-500000之间的整数";

        // 1205 is rejected for not being a multiple of ten, 500010 for being above 500000, and
        // 12.5 for not being an integer; 0 and 1200 are both accepted.
        assertEquals(tip, leave(activity, activity.startingPriceEt, "1205"));
        assertEquals(tip, leave(activity, activity.startingPriceEt, "500010"));
        assertEquals(tip, leave(activity, activity.startingPriceEt, "12.5"));
        assertNull(leave(activity, activity.startingPriceEt, "0"));
        assertNull(leave(activity, activity.startingPriceEt, "1200"));
    }

    @Test
    public void incrementMustBeAMultipleOfTenFrom10To10000() {
        AuctionManageSaleActivity activity = open(new HashMap<>());
        String tip = "单次加价幅度不小于10，且必须为10的倍数，不能超过1万";

        // 0 is below 10, 15 is not a multiple of ten and 10010 is above 10000, so all three get
        // the tip; both bounds, 10 and 10000, are accepted.
        assertEquals(tip, leave(activity, activity.increasePriceEt, "0"));
        assertEquals(tip, leave(activity, activity.increasePriceEt, "15"));
        assertEquals(tip, leave(activity, activity.increasePriceEt, "10010"));
        assertNull(leave(activity, activity.increasePriceEt, "10"));
        assertNull(leave(activity, activity.increasePriceEt, "10000"));
    }

    @Test
    public void depositMustBeAMultipleOfTenUpTo50000() {
        AuctionManageSaleActivity activity = open(new HashMap<>());
        String tip = "保证金为0~50000之间，且必须为10的倍数";

        // 55 is not a multiple of ten and 50010 is one step over the limit; 50000 itself is
        // accepted.
        assertEquals(tip, leave(activity, activity.promisePriceEt, "55"));
        assertEquals(tip, leave(activity, activity.promisePriceEt, "50010"));
        assertNull(leave(activity, activity.promisePriceEt, "50000"));
    }

    @Test
    public void reservePriceIsAtMostOneHundredMillion() {
        AuctionManageSaleActivity activity = open(new HashMap<>());
        String tip = "留货价不超过1亿元";

        // 100000001 is one over the limit. 3000000000 is larger than a Java int can hold, and it
        // must still get the tip rather than pass.
        assertEquals(tip, leave(activity, activity.expectPriceEt, "100000001"));
        assertEquals(tip, leave(activity, activity.expectPriceEt, "3000000000"));
        assertNull(leave(activity, activity.expectPriceEt, "100000000"));
    }

    @Test
    public void endTimeNeedsTheStartFirstAndComesAfterIt() {
        AuctionManageSaleActivity activity = open(new HashMap<>());
        activity.startingPriceEt.setText("1000");
        activity.increasePriceEt.setText("100");
        activity.promisePriceEt.setText("200");

        // The dialog recorded here proves that clicking the end time first only shows a toast and
        // opens no picker.
        Dialog none = ShadowDialog.getLatestDialog();
        HttpTestSupport.click(activity.endTimeSelectTv);
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == none);

        HttpTestSupport.click(activity.startTimeSelectTv);
        // The picker is accepted with its default value via 确定, and the next assert shows that
        // this default lies in the future.
        HttpTestSupport.click(HttpTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(activity.selectStartTime > System.currentTimeMillis());
        // With the three prices filled and only the start chosen, publish must stay disabled.
        assertFalse(activity.btnPublish.isEnabled());

        HttpTestSupport.click(activity.endTimeSelectTv);
        HttpTestSupport.click(HttpTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Accepting the end picker's default gives a time after the chosen start, and that second
        // choice is what enables publish.
        assertTrue(activity.selectEndTime > activity.selectStartTime);
        assertTrue(activity.btnPublish.isEnabled());
    }

    @Test
    public void pickerOpensAfterThePriceTipIsClosed() {
        AuctionManageSaleActivity activity = open(new HashMap<>());
        // This leaves a rejected start price, whose tip leave() has already closed, before the
        // time picker is clicked.
        leave(activity, activity.startingPriceEt, "1205");
        Dialog tip = ShadowDialog.getLatestDialog();

        HttpTestSupport.click(activity.startTimeSelectTv);
        // The picker must be a newer dialog than the tip, and it must be showing.
        assertTrue(ShadowDialog.getLatestDialog() != tip && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void timesOfALotInPreviewCannotBeChanged() {
        HashMap<String, String> params = new HashMap<>();
        // The status waiting, together with given times, marks a lot already in preview.
        params.put("status", "waiting");
        params.put("start_time", "1893456000000");
        params.put("end_time", "1893542400000");
        AuctionManageSaleActivity activity = open(params);

        assertFalse(activity.startTimeSelectTv.isClickable());
        assertFalse(activity.endTimeSelectTv.isClickable());
        // The start time is taken from the start_time param, not from a picker.
        assertEquals(1893456000000L, activity.selectStartTime);
    }
}
