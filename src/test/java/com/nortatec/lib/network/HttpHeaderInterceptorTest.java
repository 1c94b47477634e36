/*
 * Checks the headers the app's Retrofit client sends by having the local server echo them back.
 * setUp starts a fresh server and registers a test/headers handler that copies four named request
 * headers into a map. The test saves a logged-in user and calls HeaderApi through HttpManager's
 * built client. It then waits on the main looper until the observer records a callback and
 * compares the echoed values with the saved token and the fixed header values.
 */
package com.nortatec.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.lib.base.bean.AppUserInfo;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import localserver.AppServer;
import retrofit2.http.GET;

/** The common headers HttpHeaderInterceptor puts on every request, as the server receives them. */
@RunWith(RobolectricTestRunner.class)
public class HttpHeaderInterceptorTest {

    interface HeaderApi {
        @GET("test/headers")
        LiveData<Resource<ResponseModel<Map<String, String>>>> headers();
    }

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        server.get("test/headers", call -> {
            Map<String, String> headers = new LinkedHashMap<>();
            // Each value is read from the incoming request, so the map shows exactly what reached
            // the server; LinkedHashMap keeps the four names in this order in the answer.
            for (String name : new String[]{"User-Agent", "userToken", "phoneOs", "Accept-Language"}) {
                headers.put(name, call.header(name));
            }
            return headers;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedInRequestCarriesTheSavedTokenAndCommonHeaders() throws Exception {
        AppUserInfo user = HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        RecordingObserver<Map<String, String>> observer = new RecordingObserver<>();
        HttpManager.getInstance().build().create(HeaderApi.class).headers().observeForever(observer);
        // observeForever needs no lifecycle owner; await keeps idling the main looper until
        // answered reports that some callback ran.
        HttpTestSupport.await(observer::answered);

        Map<String, String> headers = observer.data;
        // observer.data is set only by onSuccess, so an error answer leaves it null and the first
        // get fails with a NullPointerException instead of an assertion message.
        assertEquals(user.getAccount().getAccessToken(), headers.get("userToken"));
        assertEquals("1", headers.get("phoneOs"));
        assertEquals("zh-CN,zh;q=0.8", headers.get("Accept-Language"));
        // The User-Agent is checked only for its prefix and its platform part, with the full value
        // as the failure message, so the rest of the string may vary.
        assertTrue(headers.get("User-Agent"), headers.get("User-Agent").startsWith("JadeCommercial/"));
        assertTrue(headers.get("User-Agent"), headers.get("User-Agent").contains("(Android; "));
    }
}
