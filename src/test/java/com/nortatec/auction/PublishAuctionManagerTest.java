package com.nortatec.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.nortatec.auction.listener.UploadListener;
import com.nortatec.auction.manager.PublishAuctionManager;
import com.nortatec.lib.network.HttpTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import localserver.OssServer;

/** Step 2's upload: the lot's images are compressed and put into OSS, and their keys come back. */
@RunWith(RobolectricTestRunner.class)
public class PublishAuctionManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private OssServer oss;

    @Before
    public void setUp() throws Exception {
        oss = OssServer.start(folder.newFolder("oss"));
        OssServer.pointAppAt(oss);
    }

    @After
    public void tearDown() {
        oss.stop();
    }

    @Test
    public void uploadPutsEachImageIntoOssAndHandsBackTheirKeys() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("picture", image(activity, "a.jpg", Color.RED) + "," + image(activity, "b.jpg", Color.BLUE));
        Object[] result = new Object[2];

        PublishAuctionManager.getInstance().publishAuction(activity, params, PublishAuctionManager.TYPE_UPLOAD, new UploadListener<Object>() {
            @Override
            public void sendCurrentCount(int current, int total) {
            }

            @Override
            public void sendResult(int code, Object data) {
                result[0] = code;
                result[1] = data;
            }

            @Override
            public void sendProgress(int progress) {
            }
        });
        HttpTestSupport.await(() -> result[0] != null);

        assertEquals(PublishAuctionManager.RESULT_SUCCESS_CODE, result[0]);
        String[] keys = params.get("picture").split(",");
        assertEquals(2, keys.length);
        for (String key : keys) {
            assertTrue(key, key.startsWith("appdir/auction/image/"));
            assertNotNull(key, oss.object(key));
        }
        assertEquals(keys[0], params.get("cover"));
    }

    private static String image(Activity activity, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
