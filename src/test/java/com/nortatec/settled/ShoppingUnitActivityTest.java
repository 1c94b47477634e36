/*
 * Covers merchant onboarding around ShoppingUnitActivity against a started server, with a user
 * named newshop saved for each test. save posts step forms to v1/attestation/save with that user's
 * token, as the onboarding page would. Two tests start MainActivity, wait for its
 * isGetShoppingInfo flag to clear, and click either the Home certification card or the Mine tab's
 * auth row. They then use nextStarted to find the ShoppingUnitActivity intent and build it to read
 * the URL it loads. The other two open ShoppingUnitActivity directly and drive its JavaScript
 * interface through a picker or camera result.
 */
package com.nortatec.settled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.router.RouterManager;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.preferences.LoginManagerPreference;
import com.nortatec.main.activity.MainActivity;
import com.nortatec.person.fragment.PersonFragment;
import com.nortatec.settled.activity.ShoppingUnitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import javax.imageio.ImageIO;

import localserver.AppServer;
import localserver.SettledEndpoints;

/** Onboarding opens at the step the server reports; a picked image goes up encrypted to the page. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingUnitActivityTest {

    private AppServer server;
    /**
     * Holds the account whose access token save and the private file download send as userToken.
     */
    private AppUserInfo user;

    @Before
    public void setUp() throws Exception {
        // the route table, as SplashActivity loads it at start
        RouterManager.init(RuntimeEnvironment.getApplication());
        server = HttpTestSupport.startServer();
        // The first-login flag is cleared before the user is saved, so startup does not take its
        // first-login path.
        LoginManagerPreference.getInstance().saveFirstLogin(false);
        // saveLoggedInUser returns the stored user, which is kept for its token.
        user = HttpTestSupport.saveLoggedInUser(server, "newshop");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeCertificationCardOpensTheStepTheServerReports() throws Exception {
        // what the apply, authInfo and bindCard pages submit
        save("step=1&shop_name=" + URLEncoder.encode("新开小店", "UTF-8") + "&type=1");
        // Steps 1, 2 and 3 are saved in order, so the server reports step 3 when MainActivity
        // asks.
        save("step=2&real_name=" + URLEncoder.encode("李四", "UTF-8") + "&idcard=110101199202023456");
        save("step=3&ext_data=6222000011112222");
        MainActivity main = startMain();

        // the card's click listener drops clicks within 500 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index 0 of mFragments is the Home tab; its certification card is the view clicked.
        main.mFragments.get(0).getView().findViewById(com.nortatec.home.R.id.xll_home_approve).performClick();

        Intent settle = nextStarted();
        // Both extras are strings: step "3" matches the last saved step, with status "0".
        assertEquals("3", settle.getStringExtra("step"));
        assertEquals("0", settle.getStringExtra("status"));
        String url = loadedUrl(settle);
        // The URL opens the bindCard route of the onboarding page and carries an inteval
        // parameter.
        assertTrue(url, url.contains("/dist/index.html#/bindCard?"));
        assertTrue(url, url.contains("inteval="));
    }

    @Test
    public void rejectedMerchantEditsTheAuthInfoFromTheMineTab() throws Exception {
        MainActivity main = startMain();
        // Index 2 of mFragments is the Mine tab, cast to reach its auth row.
        PersonFragment mine = (PersonFragment) main.mFragments.get(2);
        save("step=1&shop_name=shop");
        save("step=2&real_name=name&idcard=110101199202023456");
        save("step=3");
        save("step=4");
        save("step=5");
        // All five steps are saved, then the review is recorded as not passed (false), which puts
        // the account in the rejected state.
        SettledEndpoints.review(server, server.accounts().findByName("newshop"), false);
        // as the Home tab's pull-to-refresh does: the main page fetches the attestation again and
        // tells the tabs (the Mine tab only hears it once its page is up)
        LiveBusUtils.sendEvent(new Event("EVENT_HOME_REFRESH"));
        // The expected text is read from the string resource, so the check follows that resource.
        String rejected = main.getString(com.nortatec.person.R.string.person_audit_reject);
        // Polls the row's right-hand TextView until the refreshed attestation shows the rejected
        // label.
        HttpTestSupport.await(() -> rejected.equals(
                ((TextView) ((ViewGroup) mine.mStvAuthInfo).getChildAt(1)).getText().toString()));

        // Clicking the rejected row must open onboarding for editing.
        mine.mStvAuthInfo.performClick();

        Intent settle = nextStarted();
        String url = loadedUrl(settle);
        // The rejected state opens the authInfo route with edit=true.
        assertTrue(url, url.contains("/dist/index.html#/authInfo?edit=true&"));
        assertTrue(url, url.contains("&inteval="));
    }

    @Test
    public void pickedImageIsUploadedEncryptedAndHandedToThePage() throws Exception {
        ShoppingUnitActivity page = open(new Intent(RuntimeEnvironment.getApplication(), ShoppingUnitActivity.class));
        File image = new File(page.getCacheDir(), "idcard_front.png");
        // A 4x3 PNG is written with ImageIO, so its width can be checked after the round trip.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", image);

        // onIdcardFront is the callback name, and the answer script calls it.
        page.mJavascriptInterface.JD_SelectMedia("onIdcardFront");
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // Fails early if no picker was started for a result.
        assertNotNull(picker);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(image.getPath());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
        // Polls until any script is evaluated, since the answer comes only after the upload.
        HttpTestSupport.await(() -> shadowOf(page.webView).getLastEvaluatedJavascript() != null);

        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("onIdcardFront("));
        // Takes the text between the first '(' and the last ')', which is the JSON argument of the
        // callback.
        JSONObject answer = JSON.parseObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        String url = answer.getString("url");
        // The URL must point at the server's private files path.
        assertTrue(url, url.startsWith(server.url() + "files/private/other/"));
        // data is the stored image itself, readable only with the uploader's token
        byte[] data = Base64.getDecoder().decode(answer.getString("data"));
        // A width of 4 shows that data decodes back to the original image.
        assertEquals(4, ImageIO.read(new ByteArrayInputStream(data)).getWidth());
        HttpURLConnection stored = (HttpURLConnection) new URL(url).openConnection();
        // The download sends the same userToken header that save uses.
        stored.setRequestProperty("userToken", user.getAccount().getAccessToken());
        try (InputStream in = stored.getInputStream()) {
            // The stored bytes must equal data byte for byte.
            assertArrayEquals(data, in.readAllBytes());
        }
    }

    @Test
    public void cancelledPickAnswersThePageWithAnEmptyObject() throws Exception {
        ShoppingUnitActivity page = open(new Intent(RuntimeEnvironment.getApplication(), ShoppingUnitActivity.class));

        // JD_TakePhoto starts an activity for a result, which the test then cancels.
        page.mJavascriptInterface.JD_TakePhoto("onPhoto");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled activity returns RESULT_CANCELED with no data intent.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        // The callback still gets an answer, an empty object, so the page is not left waiting.
        assertTrue(js, js.contains("onPhoto({})"));
    }

    /** Posts a step's form as the onboarding page does. */
    private void save(String form) throws Exception {
        // Posts to the same server the app uses, under the saved user.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "v1/attestation/save").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The token selects the account whose onboarding this step updates.
        connection.setRequestProperty("userToken", user.getAccount().getAccessToken());
        // The form bodies are urlencoded; non-ASCII values are encoded with URLEncoder by the
        // callers.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // A code of 0 means success. The whole JSON answer is the failure message, so a
            // refused step shows the server's reply.
            assertEquals(answer.toJSONString(), 0, answer.getIntValue("code"));
        }
    }

    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until isGetShoppingInfo clears before returning, so the tests act only after
        // MainActivity is done with it.
        HttpTestSupport.await(() -> !main.isGetShoppingInfo);
        return main;
    }

    private static Intent nextStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] found = new Intent[1];
        HttpTestSupport.await(() -> {
            Intent intent;
            // Each poll drains the application's started intents, skipping any not aimed at
            // ShoppingUnitActivity, until one matches.
            while (found[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                // An intent without a component is skipped rather than dereferenced.
                if (intent.getComponent() != null
                        && ShoppingUnitActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static ShoppingUnitActivity open(Intent intent) {
        ShoppingUnitActivity page = Robolectric.buildActivity(ShoppingUnitActivity.class, intent).setup().get();
        // Idles so the page's start-up work, including its WebView load, has run before the test
        // uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String loadedUrl(Intent intent) {
        // Builds the activity from the captured intent, so the loaded URL reflects the extras the
        // click passed.
        return shadowOf(open(intent).webView).getLastLoadedUrl();
    }
}
