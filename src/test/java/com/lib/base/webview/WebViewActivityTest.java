/*
 * Checks WebViewActivity on a plain Application: the URL it loads and three bridge calls whose
 * answers return to the page as evaluated script. setUp does the startup work itself, setting the
 * base context, initialising the component router with the "JadeToB" scheme, registering the
 * modules and loading the route tables. The pay and scan tests idle the main looper between short
 * sleeps, for up to ten seconds, because their answers do not arrive within a single idle. The QR
 * test writes a real QR image with ZXing so the scanner decodes actual pixels.
 */
package com.lib.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.base.router.RouterManager;
import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.lib.qrcode.ui.ScanActivity;
import com.nortatec.pay.JDPayDialogFragment;
import com.nortatec.webview.WebViewActivity;
import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.Config;
import com.xiaojinzi.component.impl.application.ModuleManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The generic web page: its url, and bridge calls a page makes, answered back to the page. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class WebViewActivityTest {

    /**
     * Each test gets its own temporary folder, deleted afterwards, for the generated QR picture.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Applications.getApplication() reads this; the provider is not started in a test.
        BaseContextProvider.mContext = app;
        Component.init(true, Config.with(app).defaultScheme("JadeToB").build());
        ModuleManager.getInstance().registerArr("main", "home", "message", "user",
                "auction", "settled", "fprice", "html", "login", "pay", "update");
        // Route tables are loaded only after the component router and modules are set up.
        RouterManager.init(app);
    }

    private WebViewActivity openPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(BaseWebViewActivity.EXTRA_URL, url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pageLoadsItsUrlWithTheAppParams() {
        WebViewActivity activity = openPage("https://h5.example/shop/detail?id=7");

        // The loaded URL keeps the path and the original query and gains app parameters; each is
        // checked by substring, so parameter order does not matter.
        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://h5.example/shop/detail?"));
        assertTrue(loaded, loaded.contains("id=7"));
        assertTrue(loaded, loaded.contains("inApp=8"));
        assertTrue(loaded, loaded.contains("versionOS=Android"));
    }

    @Test
    public void payCallHandsTheOrderToThePayDialogAndItsAnswerToThePage() throws Exception {
        WebViewActivity activity = openPage("https://h5.example/order");

        // payMethod chooses the dialog type, and orderStr must reach the dialog arguments
        // unchanged.
        activity.mJavascriptInterface.JD_Pay("{\"block\":\"payDone\",\"payMethod\":\"alipay\","
                + "\"payParams\":{\"orderStr\":\"app_id=1&biz_content=x&sign=y\"}}");
        // The dialog is added by a fragment transaction; running pending transactions makes it
        // findable by its tag right away.
        activity.getSupportFragmentManager().executePendingTransactions();

        JDPayDialogFragment dialog = (JDPayDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(JDPayDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        assertEquals(JDPayDialogFragment.ALI_TYPE, dialog.getArguments().getString("type"));
        assertEquals("app_id=1&biz_content=x&sign=y", dialog.getArguments().getString("orderStr"));

        // The Alipay SDK answers unpaid here; the dialog reports that to the page's block.
        long end = System.currentTimeMillis() + 10000;
        // Idling between sleeps delivers results posted back to the main thread; the loop ends at
        // the first script or after ten seconds.
        while (shadowOf(activity.webView).getLastEvaluatedJavascript() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An unpaid outcome reaches the page as {"result":false} passed to JDApp plus the block
        // name from the request.
        assertEquals("javascript:JDApp.payDone({\"result\":false})", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void scanCallReturnsTheCodeOfAPickedPictureToThePage() throws Exception {
        WebViewActivity activity = openPage("https://h5.example/scan");
        File picture = qrPicture("JD-ORDER-1001");

        // scanType ["qr"] limits scanning to QR codes; callbackMethod names the page function that
        // will get the code.
        activity.mJavascriptInterface.JD_ScanQrCode("{\"callbackMethod\":\"onScanned\",\"scanType\":[\"qr\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());

        // The scanner is built from the very intent the page started, so it gets the same extras
        // the app would pass.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        // what the album picker hands back
        scan.onResult(picture.getAbsolutePath());
        long end = System.currentTimeMillis() + 10000;
        // Decoding the picture does not finish inside onResult, so the test waits, up to ten
        // seconds, for the scanner to finish itself.
        while (!scan.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        // Handing the scanner's result intent back against the original request is how the system
        // would return to the web page.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The decoded text is passed as a JSON string literal to the callback named in the
        // request.
        assertEquals("javascript:onScanned(\"JD-ORDER-1001\")", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void scanCallWithoutAScanTypeOpensTheScanner() throws Exception {
        WebViewActivity activity = openPage("https://h5.example/scan");

        activity.mJavascriptInterface.JD_ScanQrCode("{\"callbackMethod\":\"onScanned\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        // no type chosen: every type is scanned
        assertTrue(scan.mHasQrCode && scan.mHasBarCode);
    }

    private File qrPicture(String text) throws Exception {
        // Encodes the text into a 300 by 300 matrix, one cell per pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Set cells become black and the rest white, giving a plain black-on-white
                // picture.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file sits in the temporary folder, so it is removed after the test.
        File file = folder.newFile("qr.png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
