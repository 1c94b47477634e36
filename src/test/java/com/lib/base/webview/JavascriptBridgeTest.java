/*
 * Drives the page-facing bridge of a WebViewActivity the way page script would, calling its JD_
 * methods directly and checking the started intents, clipboard, toast, saved user and script sent
 * back to the page. Each test starts a local AppServer, saves a logged-in user against it and
 * loads the route tables, then opens a fresh page; tearDown stops the server. Most calls are
 * followed by idling the main looper so work posted there has run before anything is inspected.
 * The upload test also polls for the page script and fetches each returned URL back from the
 * server to prove the upload happened and kept its order.
 */
package com.lib.base.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.manager.AppUserManager;
import com.lib.base.router.RouterManager;
import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.message.activity.CustomerServiceActivity;
import com.nortatec.person.activity.PersonOtherActivity;
import com.nortatec.person.webview.PersonOtherJavascriptInterface;
import com.nortatec.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import localserver.AppServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The "AndroidNative" bridge of a web page opened on the started app, called as a page calls it:
 * navigation, user and platform info, device helpers, media and the native-to-page calls.
 */
@RunWith(RobolectricTestRunner.class)
public class JavascriptBridgeTest {

    /**
     * Local HTTP server that the user is saved against and that uploads go to; one per test,
     * stopped in tearDown.
     */
    private AppServer server;
    /**
     * The user saved in setUp; its token and phone are what the page must read back from
     * JD_GetUserInfo.
     */
    private AppUserInfo user;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        user = HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        // the route tables, as the splash loads them
        RouterManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WebViewActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(BaseWebViewActivity.EXTRA_URL, "https://h5.example/shop");
        // setup() takes the activity through create, start and resume; idling afterwards runs work
        // the activity posted during startup before a test calls the bridge.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String lastScript(BaseWebViewActivity activity) {
        // The last script passed to evaluateJavascript on the page's WebView, or null while
        // nothing has been sent to the page yet.
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void routeCallsOpenAnAppRouteAndAWebAddress() {
        WebViewActivity activity = openPage();

        // A scheme route is resolved through the route tables loaded in setUp; "jd.user.goSetting"
        // must lead to the settings activity.
        activity.mJavascriptInterface.JD_Route("JadeToB://jd.user.goSetting");
        // Idling first lets a start posted to the main looper happen before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PersonOtherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A plain web address opens a new WebViewActivity carrying the address unchanged in
        // EXTRA_URL.
        activity.mJavascriptInterface.JD_NoVerifyLoginRoute("https://h5.example/help?id=3");
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/help?id=3", web.getStringExtra(BaseWebViewActivity.EXTRA_URL));
    }

    @Test
    public void popToRootOpensTheMainPageOrClosesThePage() {
        WebViewActivity activity = openPage();

        // "true" starts the home action, which must resolve inside the package to an activity
        // whose class name ends in MainActivity.
        activity.mJavascriptInterface.JD_PopToRootController("true");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("nortatec.intent.action.HOME", home.getAction());
        assertTrue(activity.getPackageManager().resolveActivity(home, 0).activityInfo.name.endsWith(".MainActivity"));

        // Any other value closes the current page instead of going home.
        activity.mJavascriptInterface.JD_PopToRootController("false");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectServerOpensTheChatWithThePagesData() {
        WebViewActivity activity = openPage();
        // Non-ASCII text in the payload shows the data reaches the chat intent unaltered.
        String data = "{\"accid\":\"kf_01\",\"text\":\"翡翠手镯\"}";

        activity.mJavascriptInterface.JD_ConnectSever(data);
        shadowOf(Looper.getMainLooper()).idle();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), chat.getComponent().getClassName());
        // The raw JSON text is passed through as the chat extra, compared character for character
        // with what the page sent.
        assertEquals(data, chat.getStringExtra(CustomerServiceActivity.EXTRA_DATA));
    }

    @Test
    public void pageGetsTheSavedUserWithTokenAndThePlatform() {
        WebViewActivity activity = openPage();

        // The answer comes back synchronously as a JSON string; its "user" object must carry the
        // saved account's token and phone.
        JSONObject info = JSON.parseObject(activity.mJavascriptInterface.JD_GetUserInfo(""));
        JSONObject account = info.getJSONObject("user");
        assertEquals(user.getAccount().getAccessToken(), account.getString("token"));
        assertEquals(user.getAccount().getPhone(), account.getString("phone"));
        // Only the presence of isBeta is asserted, not its value.
        assertTrue(info.containsKey("isBeta"));

        JSONObject platform = JSON.parseObject(activity.mJavascriptInterface.JD_GetPlatformInfo());
        // The expected version is a literal, so it has to change whenever the reported native
        // version does.
        assertEquals("1.8.0", platform.getString("nativeVersion"));
        assertEquals(Build.MODEL, platform.getString("device"));
        assertEquals(Build.VERSION.RELEASE, platform.getString("osVersion"));
    }

    @Test
    public void loginOutForgetsTheUserAndOpensLogin() {
        WebViewActivity activity = openPage();

        // Logout must both clear the saved user and open the login screen; the idle lets the
        // posted start happen.
        activity.mJavascriptInterface.JD_LoginOut("");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AppUserManager.getInstance().getUserInfo());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        WebViewActivity activity = openPage();

        // Nothing is idled before the checks, so the clipboard write and toast must happen within
        // the call.
        activity.mJavascriptInterface.JD_Copy("JD20261217001");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JD20261217001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast text is matched exactly; changing that message breaks this check.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callOpensTheDialer() {
        WebViewActivity activity = openPage();

        // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in; it places
        // no call.
        activity.mJavascriptInterface.JD_Call("4008001234");

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());
    }

    @Test
    public void uploadSendsTheServersUrlsToThePageInOrder() throws Exception {
        WebViewActivity activity = openPage();
        // Two files with different contents let the test tell which returned URL belongs to which
        // path.
        File first = new File(activity.getCacheDir(), "front.png");
        File second = new File(activity.getCacheDir(), "back.jpg");
        Files.write(first.toPath(), "front bytes".getBytes("UTF-8"));
        Files.write(second.toPath(), "back bytes".getBytes("UTF-8"));

        // Paths are inserted into the JSON text as is, which relies on them containing no quote or
        // backslash characters.
        activity.mJavascriptInterface.JD_UploadMedia("{\"block\":\"uploaded\",\"paths\":[\""
                + first.getPath() + "\",\"" + second.getPath() + "\"]}");
        // The upload does not finish inside the call, so the test waits until some script has been
        // sent to the page.
        HttpTestSupport.await(() -> lastScript(activity) != null);

        String script = lastScript(activity);
        assertTrue(script, script.startsWith("javascript:uploaded(["));
        // Stripping "javascript:uploaded(" and the final ")" leaves the JSON array of URLs the
        // page receives.
        JSONArray urls = JSON.parseArray(script.substring("javascript:uploaded(".length(), script.length() - 1));
        assertEquals(2, urls.size());
        OkHttpClient client = new OkHttpClient();
        // Each URL is fetched and its bytes compared with the file at the same index, so URL order
        // must match path order: index 0 is front.png, index 1 is back.jpg.
        for (int i = 0; i < 2; i++) {
            String url = urls.getString(i);
            // Uploaded files must be served from the local server under files/other/.
            assertTrue(url, url.startsWith(server.url() + "files/other/"));
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertArrayEquals(Files.readAllBytes((i == 0 ? first : second).toPath()), response.body().bytes());
            }
        }
    }

    @Test
    public void selectAndPickOpenTheImagePicker() {
        WebViewActivity activity = openPage();

        // The block names the page callback; JD_SelectMedia must start the picker for a result
        // with the image request code.
        activity.mJavascriptInterface.JD_SelectMedia("{\"block\":\"picked\",\"crop\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals(BaseWebViewActivity.REQUEST_CODE_PICKER_IMAGE, select.requestCode);

        // a video only: the picked one goes on to the trimmer
        activity.mJavascriptInterface.JD_MediaPick("{\"block\":\"video\",\"type\":\"mp4\",\"length\":1,\"duration\":15}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Video picking uses its own request code, separate from the image one.
        assertEquals(BaseWebViewActivity.REQUEST_CODE_PICKER_VIDEO, pick.requestCode);
        // The callback name from the latest media request is kept on the activity for the later
        // answer.
        assertEquals("video", activity.block);
    }

    @Test
    public void nativeCallsReachThePage() {
        WebViewActivity activity = openPage();
        // onReload runs the other way, native to page: it sends JDApp.JD_Reload() to the page once
        // the looper runs.
        activity.mJavascriptInterface.onReload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:JDApp.JD_Reload()", lastScript(activity));

        // the settings page answers a cache clear with the new size
        PersonOtherActivity settings = Robolectric.buildActivity(PersonOtherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the object the page sees as "AndroidNative"
        ((PersonOtherJavascriptInterface) shadowOf(settings.webView).getJavascriptInterface("AndroidNative")).JD_ClearCache("");
        shadowOf(Looper.getMainLooper()).idle();
        // After clearing, the settings page reports the new cache size, 0 here, through
        // JDApp.CacheSize.
        assertEquals("javascript:JDApp.CacheSize(0)", lastScript(settings));
    }
}
