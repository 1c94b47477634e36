/*
 * Uploads a small file through MainServiceImp.uploadFile against the local server, then downloads
 * the answered URL and checks that the same bytes come back. setUp saves a logged-in user first.
 * The listener collects the URL or any failure into lists that the test waits on.
 */
package com.nortatec.lib.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lib.base.listener.UploadListener;
import com.nortatec.main.service.MainServiceImp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import localserver.AppServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** MainService's upload: the server keeps the file and answers a URL that serves it. */
@RunWith(RobolectricTestRunner.class)
public class UploadEndpointTest {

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
    public void uploadedFileIsServedAtTheAnsweredUrl() throws Exception {
        byte[] bytes = "jade photo bytes".getBytes("UTF-8");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
        // The bytes are written out first because uploadFile takes a file path, not the data.
        Files.write(file.toPath(), bytes);
        List<String> urls = new ArrayList<>();
        List<String> failures = new ArrayList<>();

        new MainServiceImp().uploadFile(file.getPath(), "ykj", new UploadListener() {
            @Override
            public void onSuccess(String msg, String url) {
                urls.add(url);
            }

            @Override
            public void onFailure(String msg) {
                failures.add(msg);
            }

            @Override
            public void onError(int code, String msg) {
                failures.add(code + " " + msg);
            }
        });
        // Waiting on either list means a failed upload ends the wait at once instead of running
        // into the 15 s limit.
        HttpTestSupport.await(() -> !urls.isEmpty() || !failures.isEmpty());

        // Comparing the failure list's text with that of an empty list puts any failure messages
        // into the assertion output.
        assertEquals("[]", failures.toString());
        // The URL must lie under the server's files/ykj/ path, where ykj is the second argument
        // given to uploadFile; the URL itself is the failure message.
        assertTrue(urls.get(0), urls.get(0).startsWith(server.url() + "files/ykj/"));
        // A new OkHttpClient, built without the app's setup, fetches the URL; try-with-resources
        // closes the response after the body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(urls.get(0)).build()).execute()) {
            assertArrayEquals(bytes, response.body().bytes());
        }
    }
}
