/*
 * Tests the update service against a local HTTP server that each test starts in setUp and stops in
 * tearDown. On first start the service copies the bundled pages from assets into the files
 * directory. A version check against the server then takes one of three paths: it downloads and
 * unzips a newer H5 package, does nothing when the version matches, or logs a failure and keeps
 * the old state when the package is not a zip. Every test runs copyAsset2WorkDir before
 * appVersionCheck, so a work directory and a stored version name exist before the check compares
 * against them.
 */
package com.lib.update.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lib.base.listener.UnZipListener;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.update.FileConst;
import com.nortatec.update.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import localserver.AppServer;
import localserver.UpdateEndpoints;

/** The version check with its hot fix, and the offline H5 bundle, through UpdateServiceImp. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceImpTest {

    private Application app;
    private AppServer server;
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own service.
     */
    private final UpdateServiceImp service = new UpdateServiceImp();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The version checks below send their requests to this server, which is stopped again
        // after each test.
        server = HttpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartUnzipsBundledPagesOnceAndLocalPathsResolveIntoThem() {
        List<String> events = new ArrayList<>();
        // The listener records only success and failure events, because progress calls are
        // dropped, so the last entry is the outcome.
        service.copyAsset2WorkDir(app, listener(events));
        assertEquals("success", events.get(events.size() - 1));
        File index = new File(app.getFilesDir(), "h5/htmls/index.html");
        assertTrue(index.isFile());
        assertEquals(Util.DEFAULT_H5_VERSION_NAME, Util.getH5VersionName());
        assertEquals("file://" + index.getAbsolutePath() + "#/user/setting", service.getHtmlUrl("/user/setting"));

        events.clear();
        // A second copy must not unzip again: it reports exactly one event, a failure, and nothing
        // else.
        service.copyAsset2WorkDir(app, listener(events));
        assertEquals(1, events.size());
        assertEquals("failure", events.get(0));
    }

    @Test
    public void newerH5PackageIsDownloadedUnzippedAndBecomesTheWorkDirectory() throws Exception {
        service.copyAsset2WorkDir(app, listener(new ArrayList<>()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The check runs asynchronously, so the test waits until the stored version name becomes
        // the server's default H5 version.
        service.appVersionCheck(activity);
        HttpTestSupport.await(() -> UpdateEndpoints.DEFAULT_H5_VERSION.equals(Util.getH5VersionName()));

        File workDir = new File(FileConst.getWorkDirectory());
        // A downloaded package gets its own directory named after its version, h5/<version> under
        // the files directory.
        assertEquals(new File(app.getFilesDir(), "h5/" + UpdateEndpoints.DEFAULT_H5_VERSION), workDir);
        File index = new File(workDir, "htmls/index.html");
        String html = new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8);
        // The page holds the version string, which shows it came from the server's package and not
        // from the bundled one.
        assertTrue(html.contains(UpdateEndpoints.DEFAULT_H5_VERSION));
        assertEquals("file://" + index.getAbsolutePath() + "#/coupon", service.getHtmlUrl("/coupon"));
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        service.copyAsset2WorkDir(app, listener(new ArrayList<>()));
        // With the stored version equal to the server's, the check finds nothing newer.
        Util.setH5VersionName(UpdateEndpoints.DEFAULT_H5_VERSION);
        String workDir = FileConst.getWorkDirectory();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        service.appVersionCheck(activity);
        // Once the check request is logged, the main looper is idled 20 times with 10 ms sleeps
        // (about 200 ms). This gives a download the chance to start before the test asserts that
        // none did.
        HttpTestSupport.await(() -> server.logLines().stream().anyMatch(line -> line.startsWith("version check")));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertFalse(server.logLines().stream().anyMatch(line -> line.startsWith("download")));
        assertEquals(workDir, FileConst.getWorkDirectory());
        assertEquals(UpdateEndpoints.DEFAULT_H5_VERSION, Util.getH5VersionName());
    }

    @Test
    public void h5PackageThatIsNoZipFailsAndLeavesVersionAndWorkDirectory() throws Exception {
        service.copyAsset2WorkDir(app, listener(new ArrayList<>()));
        String workDir = FileConst.getWorkDirectory();
        // Publishes version 1.0.2, whose body is plain text and cannot be unzipped.
        UpdateEndpoints.publishH5(server, "1.0.2", "页面更新", "not a zip".getBytes(StandardCharsets.UTF_8));

        service.appVersionCheck(Robolectric.buildActivity(Activity.class).setup().get());
        // The failure path writes to the "Yum" log tag, so its first entry marks the end of the
        // attempt.
        HttpTestSupport.await(() -> !ShadowLog.getLogsForTag("Yum").isEmpty());

        assertEquals("upgrade failed", ShadowLog.getLogsForTag("Yum").get(0).msg);
        assertEquals(workDir, FileConst.getWorkDirectory());
        // After the failed upgrade the version stays the bundled default.
        assertEquals(Util.DEFAULT_H5_VERSION_NAME, Util.getH5VersionName());
    }

    /**
     * Collects the listener's outcomes into the given list, in call order.
     */
    private static UnZipListener listener(List<String> events) {
        return new UnZipListener() {
            @Override
            public void UnZipSuccess() {
                events.add("success");
            }

            @Override
            public void UnZipFailure() {
                events.add("failure");
            }

            @Override
            public void UnZipProgress(int progress) {
            }
        };
    }
}
