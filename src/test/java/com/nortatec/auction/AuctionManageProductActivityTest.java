/*
 * Walks a new lot through step 1, and in one test also through step 2, then backs out and checks
 * the draft on the local server. The draft must carry the entered fields and the keys of images
 * uploaded to a local OSS server. openNewLot fills step 1 and leaveAndSave leaves and verifies the
 * draft; both tests share them. The OSS server keeps its objects in a per-test temporary folder.
 * setUp points the app at it, and tearDown stops both servers.
 */
package com.nortatec.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.auction.activity.AuctionManageProductActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import localserver.AppServer;
import localserver.OssServer;

/** Leaving a new lot's step 1 saves it as a draft (its images into OSS, the lot on the server), also after step 2. */
@RunWith(RobolectricTestRunner.class)
public class AuctionManageProductActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppServer server;
    private OssServer oss;

    @Before
    public void setUp() throws Exception {
        server = AuctionTestSupport.startLoggedIn("jadeshop");
        oss = OssServer.start(folder.newFolder("oss"));
        // Has to run before any activity uploads, so uploads reach this OSS server.
        OssServer.pointAppAt(oss);
    }

    @After
    public void tearDown() {
        oss.stop();
        server.stop();
    }

    /** A new lot's step 1 with title, description, category, texture and two pictures from the picker. */
    private AuctionManageProductActivity openNewLot() throws Exception {
        // Opens step 1 for a new lot, with auction id "0".
        Intent intent = new Intent().putExtra("auction_id", "0");
        AuctionManageProductActivity activity = Robolectric.buildActivity(AuctionManageProductActivity.class, intent).setup().get();
        // category and texture lists from the server
        HttpTestSupport.await(() -> activity.typePicker != null && activity.texturePicker != null);

        activity.etTitle.setText("冰种飘花手镯");
        activity.etDescribe.setText("飘蓝花，无裂");
        HttpTestSupport.click(activity.tvCategory);
        // Confirming without scrolling accepts each picker's initial choice, which the next lines
        // expect to be "挂件" and "冰种".
        HttpTestSupport.click(HttpTestSupport.findText(activity.typePicker.getDialog().getWindow().getDecorView(), "确定"));
        HttpTestSupport.click(activity.tvTexture);
        HttpTestSupport.click(HttpTestSupport.findText(activity.texturePicker.getDialog().getWindow().getDecorView(), "确定"));
        assertEquals("挂件", activity.tvCategory.getText().toString());
        assertEquals("冰种", activity.tvTexture.getText().toString());

        // Starts photo picking for slot 0. The picker's result is then faked with the paths of two
        // JPEGs written by image().
        activity.onClickSelectPhotos(null, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image(activity, "a.jpg", Color.RED));
        paths.add(image(activity, "b.jpg", Color.GREEN));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        // "Next" is enabled only once the fields and pictures are filled in.
        assertTrue(activity.btnNext.isEnabled());
        return activity;
    }

    /** Back on a new lot, answered "确定取消": the draft is saved and the page closes asking the list to refresh. */
    private JSONObject leaveAndSave(AuctionManageProductActivity activity) throws Exception {
        // Only the key-down event is sent, and it opens the save-and-leave dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(HttpTestSupport.findText(ask.getWindow().getDecorView(), "退出将保存当前页面数据"));
        HttpTestSupport.click(HttpTestSupport.findText(ask.getWindow().getDecorView(), "确定取消"));
        // Saving runs asynchronously; the page finishing marks that it is done.
        HttpTestSupport.await(activity::isFinishing);

        // The result is CANCELED, but it carries IS_REFRESH so the list reloads.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("IS_REFRESH", false));
        JSONObject draft = AuctionTestSupport.byTitle(AuctionTestSupport.myLots(server, "draft"), "冰种飘花手镯");
        assertNotNull(draft);
        assertEquals("unpublished", draft.getString("status"));
        assertEquals("飘蓝花，无裂", draft.getString("detail"));
        assertEquals("挂件", draft.getString("category"));
        assertEquals("冰种", draft.getString("texture"));
        return draft;
    }

    @Test
    public void leavingANewLotSavesItsDraftWithBothImagesInOss() throws Exception {
        AuctionManageProductActivity activity = openNewLot();

        JSONObject draft = leaveAndSave(activity);

        // "picture" is a comma-separated list of OSS keys; both must exist on the OSS server, and
        // the first is the cover.
        String[] keys = draft.getString("picture").split(",");
        assertEquals(2, keys.length);
        for (String key : keys) {
            assertNotNull(key, oss.object(key));
        }
        assertEquals(keys[0], draft.getString("cover"));
    }

    @Test
    public void draftSavedAfterStep2KeepsItsPricesAndTheAlreadyUploadedPictures() throws Exception {
        AuctionManageProductActivity activity = openNewLot();
        // "Next" starts step 2 for a result instead of finishing step 1.
        HttpTestSupport.click(activity.btnNext);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AuctionManageSaleActivity.class.getName(), next.intent.getComponent().getClassName());

        // step 2: prices, times, then "发布" uploads the pictures and opens the preview
        AuctionManageSaleActivity sale = Robolectric.buildActivity(AuctionManageSaleActivity.class, next.intent).setup().get();
        sale.startingPriceEt.setText("1000");
        sale.increasePriceEt.setText("100");
        sale.promisePriceEt.setText("200");
        HttpTestSupport.click(sale.startTimeSelectTv);
        HttpTestSupport.click(HttpTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        HttpTestSupport.click(sale.endTimeSelectTv);
        HttpTestSupport.click(HttpTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        HttpTestSupport.click(sale.btnPublish);
        Intent[] preview = new Intent[1];
        // (the started-activity queue is the application's: step 2's own start comes first)
        HttpTestSupport.await(() -> (preview[0] = shadowOf(sale).getNextStartedActivity()) != null
                && AuctionManagePublishActivity.class.getName().equals(preview[0].getComponent().getClassName()));
        // The keys that publishing uploaded, taken from the JSON in the preview's EXTRA_DATA.
        String uploaded = JSON.parseObject(preview[0].getStringExtra(AuctionManagePublishActivity.EXTRA_DATA)).getString("picture");

        // back from step 2 to step 1, then leave
        sale.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(activity).receiveResult(next.intent, shadowOf(sale).getResultCode(), shadowOf(sale).getResultIntent());
        JSONObject draft = leaveAndSave(activity);

        // The draft reuses the keys already uploaded instead of uploading the pictures under new
        // keys.
        assertEquals(uploaded, draft.getString("picture"));
        assertEquals(1000, draft.getIntValue("start_price"));
        assertEquals(100, draft.getIntValue("bid_increment"));
        // The start time is compared with the value the time dialog stored in step 2.
        assertEquals(sale.selectStartTime, draft.getLongValue("start_time"));
        for (String key : uploaded.split(",")) {
            assertNotNull(key, oss.object(key));
        }
    }

    private static String image(Activity activity, String name, int color) throws Exception {
        // Writes a 200x200 single-color JPEG at quality 90 into the files directory, so each
        // picked path points at a real image file.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
