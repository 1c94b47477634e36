package com.nortatec.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.auction.activity.AuctionManagePublishActivity;
import com.nortatec.auction.activity.AuctionManageSaleActivity;
import com.nortatec.lib.network.HttpTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import localserver.AppServer;
import localserver.OssServer;

/** Job 50: step 2's price rules, start/end time order, and "发布" uploading the lot for the preview. */
@RunWith(RobolectricTestRunner.class)
public class AuctionManageSaleActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.startLoggedIn("jadeshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AuctionManageSaleActivity open(HashMap<String, String> params) {
        params.put("title", "冰种飘花手镯");
        Intent intent = new Intent().putExtra(AuctionManageSaleActivity.INTENT_TAG, params);
        return Robolectric.buildActivity(AuctionManageSaleActivity.class, intent).setup().get();
    }

    /** Types the value and leaves the field: the tip shown (the field then emptied), or null when the value stays. */
    private String leave(AuctionManageSaleActivity activity, EditText field, String value) {
        Dialog before = ShadowDialog.getLatestDialog();
        field.setText(value);
        activity.onFocusChange(field, false);
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip == before) {
            assertEquals(value, field.getText().toString());
            return null;
        }
        assertEquals("", field.getText().toString());
        tip.dismiss();
        return ((TextView) tip.findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    @Test
    public void startPriceMustBeAMultipleOfTenUpTo500000() {
        AuctionManageSaleActivity activity = open(new HashMap<>());
        String tip = "起拍价为0-500000之间的整数";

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

        assertEquals(tip, leave(activity, activity.promisePriceEt, "55"));
        assertEquals(tip, leave(activity, activity.promisePriceEt, "50010"));
        assertNull(leave(activity, activity.promisePriceEt, "50000"));
    }

    @Test
    public void reservePriceIsAtMostOneHundredMillion() {
        AuctionManageSaleActivity activity = open(new HashMap<>());
        String tip = "留货价不超过1亿元";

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

        Dialog none = ShadowDialog.getLatestDialog();
        AuctionTestSupport.click(activity.endTimeSelectTv);
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == none);

        AuctionTestSupport.click(activity.startTimeSelectTv);
        AuctionTestSupport.click(AuctionTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(activity.selectStartTime > System.currentTimeMillis());
        assertFalse(activity.btnPublish.isEnabled());

        AuctionTestSupport.click(activity.endTimeSelectTv);
        AuctionTestSupport.click(AuctionTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(activity.selectEndTime > activity.selectStartTime);
        assertTrue(activity.btnPublish.isEnabled());
    }

    @Test
    public void timesOfALotInPreviewCannotBeChanged() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "waiting");
        params.put("start_time", "1893456000000");
        params.put("end_time", "1893542400000");
        AuctionManageSaleActivity activity = open(params);

        assertFalse(activity.startTimeSelectTv.isClickable());
        assertFalse(activity.endTimeSelectTv.isClickable());
        assertEquals(1893456000000L, activity.selectStartTime);
    }

    @Test
    public void publishUploadsThePicturesAndOpensThePreviewWithTheLot() throws Exception {
        OssServer oss = OssServer.start(folder.newFolder("oss"));
        OssServer.pointAppAt(oss);
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("picture", image("a.jpg", Color.RED) + "," + image("b.jpg", Color.BLUE));
            params.put("start_price", "1000");
            params.put("bid_increment", "100");
            params.put("margin_amount", "200");
            params.put("start_time", "1893456000000");
            params.put("end_time", "1893542400000");
            AuctionManageSaleActivity activity = open(params);
            assertTrue(activity.btnPublish.isEnabled());

            AuctionTestSupport.click(activity.btnPublish);
            Intent[] preview = new Intent[1];
            HttpTestSupport.await(() -> (preview[0] = shadowOf(activity).getNextStartedActivity()) != null);

            assertEquals(AuctionManagePublishActivity.class.getName(), preview[0].getComponent().getClassName());
            JSONObject lot = JSON.parseObject(preview[0].getStringExtra(AuctionManagePublishActivity.EXTRA_DATA));
            assertEquals("冰种飘花手镯", lot.getString("title"));
            assertEquals("1000", lot.getString("start_price"));
            String[] keys = lot.getString("picture").split(",");
            assertEquals(2, keys.length);
            for (String key : keys) {
                assertNotNull(key, oss.object(key));
            }
            assertEquals(keys[0], lot.getString("cover"));
        } finally {
            oss.stop();
        }
    }

    private static String image(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
