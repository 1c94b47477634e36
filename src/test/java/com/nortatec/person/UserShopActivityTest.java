/*
 * Runs UserShopActivity's media-pick flow end to end. The page's JD_MediaPick call starts
 * ImagePickerActivity. A picked file is fed back as that activity's result, and the activity
 * uploads it to the started server. The page then receives a shopMedia(...) script holding the
 * file's URL. The main looper is advanced by hand, and HttpTestSupport.await polls for the answer
 * because it arrives only after the upload completes.
 */
package com.nortatec.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lib.base.router.RouterConfig;
import com.lib.base.webview.BaseWebViewActivity;
import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.person.activity.UserShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import localserver.AppServer;

/** The merchant's shop page uploads what the page has the user pick. */
@RunWith(RobolectricTestRunner.class)
public class UserShopActivityTest {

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
    public void shopPageUploadsThePickedMediaAndHandsTheUrlToThePage() throws Exception {
        UserShopActivity activity = Robolectric.buildActivity(UserShopActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        // startsWith allows a query to be appended to the USER_SHOP route; the URL is the failure
        // message.
        assertTrue(loaded, loaded.startsWith(RouterConfig.Html.USER_SHOP));

        // block names the function the answer comes back to, as the shopMedia script checked below
        // shows.
        activity.mJavascriptInterface.JD_MediaPick("{\"block\":\"shopMedia\",\"type\":\"png,mp4\",\"length\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick must be started for a result, or the upload path would never run.
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        File video = new File(activity.getCacheDir(), "shop.mp4");
        // The file only needs bytes to upload; their content is not checked.
        Files.write(video.toPath(), "shop video bytes".getBytes("UTF-8"));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(video.getPath());
        // The picked paths go back under the data extra as a string list.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
        // the page's media is handled 200 ms after the picker returns
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The null check comes first, since no script is evaluated until the upload answers.
        HttpTestSupport.await(() -> script(activity) != null && script(activity).startsWith("javascript:shopMedia("));

        String script = script(activity);
        // Strips "javascript:shopMedia(" and the closing parenthesis, leaving the JSON argument
        // whose image field is the uploaded URL.
        String url = JSON.parseObject(script.substring("javascript:shopMedia(".length(), script.length() - 1))
                .getString("image");
        // The URL must point into the server's files/other/ path, so the file went to this server.
        assertTrue(url, url.startsWith(server.url() + "files/other/"));
    }

    private static String script(BaseWebViewActivity activity) {
        // The last evaluated script, or null before the page has been answered.
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }
}
