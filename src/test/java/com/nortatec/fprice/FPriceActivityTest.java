/*
 * Builds the fixed-price activity, lets the main looper run, then checks two things on the web
 * view's shadow: the last URL it loaded, and the object bound under the "AndroidNative" name.
 */
package com.nortatec.fprice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nortatec.fprice.activity.FPriceActivity;
import com.nortatec.fprice.webview.FPriceJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fixed-price page opens the local H5 page with the fixed-price bridge. */
@RunWith(RobolectricTestRunner.class)
public class FPriceActivityTest {

    @Test
    public void pageLoadsTheLocalPageWithItsBridge() {
        FPriceActivity activity = Robolectric.buildActivity(FPriceActivity.class).setup().get();
        // Drains work queued on the main thread during setup, so a load posted there has run
        // before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        // The URL is the failure message, so a mismatch shows what was actually loaded.
        assertTrue(loaded, loaded.startsWith("file:"));
        assertTrue(loaded, loaded.contains("#/agreement/privacy?nativeBack=true"));
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("AndroidNative") instanceof FPriceJavascriptInterface);
    }
}
