/*
 * Exercises the manager's upload mode against a local OSS server whose storage sits in a temporary
 * folder. The images, and optionally a video, are given as local paths in a params map. The
 * manager reports a result code through an UploadListener, and it rewrites the same map so that
 * picture, video and cover hold OSS keys. The tests then read those keys back from the OSS server.
 * A separate test checks that a resume record can still be written when OSS.db carries a higher
 * schema version than this build.
 */
package com.nortatec.auction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.nortatec.auction.listener.UploadListener;
import com.nortatec.auction.manager.PublishAuctionManager;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.lib.oss.database.OSSDBConstants;
import com.nortatec.lib.oss.database.OSSDBHelper;
import com.nortatec.lib.oss.database.OSSDBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import localserver.OssServer;

/** Step 2's upload: the lot's images are compressed and put into OSS, and their keys come back. */
@RunWith(RobolectricTestRunner.class)
public class PublishAuctionManagerTest {

    /**
     * Gives each test a fresh directory, which backs the OSS server's stored objects.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private OssServer oss;

    @Before
    public void setUp() throws Exception {
        oss = OssServer.start(folder.newFolder("oss"));
        // Directs the app's OSS client to this local server, so uploads land in the temporary
        // folder.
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
        // Several images are passed as one comma-joined string of absolute paths, in the same
        // order the keys come back.
        params.put("picture", image(activity, "a.jpg", Color.RED) + "," + image(activity, "b.jpg", Color.BLUE));

        assertEquals(PublishAuctionManager.RESULT_SUCCESS_CODE, upload(activity, params));
        String[] keys = params.get("picture").split(",");
        assertEquals(2, keys.length);
        for (String key : keys) {
            // Each returned key lies under the image prefix, and the OSS server holds an object
            // for it.
            assertTrue(key, key.startsWith("appdir/auction/image/"));
            assertNotNull(key, oss.object(key));
        }
        // Without a video, the cover is the key of the first image.
        assertEquals(keys[0], params.get("cover"));
    }

    @Test
    public void uploadPutsTheVideoAndItsFirstFrameAsCoverIntoOssAndDropsTheResumeRecord() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // storage as on a phone, so the first frame goes into the app's image folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free space for external storage, which the first-frame extraction needs along
        // with the mounted state.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        File video = new File(activity.getFilesDir(), "lot.mp4");
        // The video is 300 KB of zero bytes, and its content is later compared byte for byte with
        // the stored object.
        Files.write(video.toPath(), new byte[300 * 1024]);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The first frame is served at time 0 from this path, so the manager can build a cover
        // from it.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
        Map<String, String> params = new HashMap<>();
        params.put("picture", image(activity, "a.jpg", Color.RED));
        params.put("video", video.getPath());

        assertEquals(PublishAuctionManager.RESULT_SUCCESS_CODE, upload(activity, params));

        assertTrue(params.get("video"), params.get("video").startsWith("appdir/auction/video/"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(oss.object(params.get("video")).toPath()));
        assertNotNull(oss.object(params.get("cover")));
        // The cover differs from the picture key, which shows it was built from the video frame
        // rather than taken from the image.
        assertNotEquals(params.get("picture"), params.get("cover"));
        // the resume record (OSS.db) is dropped once the upload completes
        assertEquals(0, DatabaseUtils.queryNumEntries(new OSSDBHelper(activity).getReadableDatabase(), OSSDBConstants.TABLE_NAME_RESUME_UPLOAD));
    }

    /** Step 2's upload of the params; the result code once it ends. */
    private static Object upload(Activity activity, Map<String, String> params) throws Exception {
        // Slot 0 gets the code and slot 1 the data. An array is used because the anonymous
        // listener can only write into an effectively final holder.
        Object[] result = new Object[2];

        // The listener ignores count and progress and keeps only the final result.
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
        // The upload completes asynchronously, so the test waits until sendResult has stored a
        // code.
        HttpTestSupport.await(() -> result[0] != null);

        return result[0];
    }

    /**
     * Writes a 200×200 JPEG in one solid colour at quality 90 into the activity's files folder and
     * returns its absolute path; the colours keep the two images' contents different.
     */
    private static String image(Activity activity, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void resumeRecordIsSavedWhenOssDbComesFromANewerBuild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // OSS.db as a newer build of the app left it before this one was installed over it
        SQLiteDatabase db = new OSSDBHelper(activity).getWritableDatabase();
        // Raising the stored version by one makes this build open a database newer than its own
        // schema.
        db.setVersion(db.getVersion() + 1);
        db.close();

        // The insert must still return a row id; the assertion treats -1 as a failed insert.
        assertNotEquals(-1, OSSDBManager.insertResumeUpload(activity, "appdir/auction", "appdir/auction/video/a.mp4", "md5"));
    }
}
