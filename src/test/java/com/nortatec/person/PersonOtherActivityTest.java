/*
 * Opens PersonOtherActivity and calls its PersonOtherJavascriptInterface directly, the way the
 * settings web page would. It checks the reported cache size and that clearing removes cached
 * files. A file of known size is written into FileUtils' disk cache path, so the reported figure
 * is predictable.
 */
package com.nortatec.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lib.base.webview.BaseJavascriptInterface;
import com.nortatec.lib.basekit.FileUtils;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.person.activity.PersonOtherActivity;
import com.nortatec.person.webview.PersonOtherJavascriptInterface;
import com.xuexiang.xui.XUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import localserver.AppServer;

/** The settings web page's cache calls: the size in MB, and clearing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersonOtherActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        XUI.init(RuntimeEnvironment.getApplication());
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsPageReportsAndClearsTheCache() throws Exception {
        PersonOtherActivity activity = Robolectric.buildActivity(PersonOtherActivity.class).setup().get();
        // getJavaMethodInterface returns the object the page calls; the cast reaches the
        // settings-specific methods.
        PersonOtherJavascriptInterface js = (PersonOtherJavascriptInterface) activity.getJavaMethodInterface();
        // the page's generic calls (pay, scan, pick media...) reach the activity
        assertEquals(activity, ((BaseJavascriptInterface) js).mJavascriptCallback);

        // The file goes into the directory whose size JD_GetCacheSize reports and that
        // JD_ClearCache empties.
        File cached = new File(FileUtils.getDiskCachePath(activity), "image.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        // megabytes as the platform formats them (3,145,728 bytes = 3.15 MB)
        assertEquals("3.15", js.JD_GetCacheSize("").trim());

        // An empty argument is passed because the result is checked on disk rather than through
        // the page.
        js.JD_ClearCache("");
        // The file written above must be gone after clearing.
        assertFalse(cached.exists());
    }
}
