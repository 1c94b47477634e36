/*
 * Sends a POST tagged with the "wallet" HttpEncryptType through HttpManager's Retrofit and checks,
 * against the local server, the encryption registered under that name in HttpOptions. The server
 * route echoes the type it read from the decrypted body and the Encrypt-Type header it received.
 * With the key and IV from the server's seed the call succeeds; with a different key the server
 * answers 400.
 */
package com.nortatec.lib.network;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.lib.basekit.utils.EncryptUtil;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.constant.HttpEncryptType;
import com.nortatec.lib.network.interfaces.HttpEncryption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import localserver.AppServer;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Tag;

/** The "wallet" encryption: request encrypted, answer decrypted, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpEncryptInterceptorTest {

    interface WalletApi {
        @POST("test/wallet")
        LiveData<Resource<ResponseModel<JSONObject>>> show(@Tag HttpEncryptType type, @Body Map<String, Object> body);
    }

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        // Answers what it read from the (decrypted) body and how the request came in.
        server.post("test/wallet", call -> {
            JSONObject answer = new JSONObject();
            // call.json() is the body after the server decrypted it, so an answer of "SH" shows
            // the decryption matched.
            answer.put("type", call.json().getString("type"));
            answer.put("encryptType", call.header("Encrypt-Type"));
            return answer;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps EncryptUtil as an HttpEncryption that uses the same key and IV in both directions.
     */
    private static HttpEncryption aes(String key, String iv) {
        return new HttpEncryption() {
            @Override
            public String encrypt(String content) {
                return EncryptUtil.encodeBase64AES(content, key, iv);
            }

            @Override
            public String decrypt(String content) {
                return EncryptUtil.decodBase64AES(content, key, iv);
            }
        };
    }

    private RecordingObserver<JSONObject> show() throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("type", "SH");
        RecordingObserver<JSONObject> observer = new RecordingObserver<>();
        // Observing the LiveData starts delivery; the observer records the callback names and the
        // data.
        HttpManager.getInstance().build().create(WalletApi.class)
                .show(HttpEncryptType.newInstance("wallet"), body).observeForever(observer);
        HttpTestSupport.await(observer::answered);
        return observer;
    }

    @Test
    public void walletRequestRoundTripsEncrypted() throws Exception {
        // Key and IV come from the server's seed, so the client and the server share the same
        // material.
        JSONObject wallet = server.seed().getJSONObject("encryptions").getJSONObject("wallet");
        HttpOptions.getInstance().addEncryption("wallet", aes(wallet.getString("key"), wallet.getString("iv")));

        RecordingObserver<JSONObject> observer = show();

        // A successful envelope reaches the observer as onSuccess followed by onSucceed.
        assertEquals(Arrays.asList("onSuccess", "onSucceed"), observer.calls);
        assertEquals("SH", observer.data.getString("type"));
        // The echoed header shows that the request went out marked with the wallet type.
        assertEquals("wallet", observer.data.getString("encryptType"));
    }

    @Test
    public void wrongKeyIsRefusedByTheServer() throws Exception {
        // A key and IV that differ from the seed's, so the server cannot decrypt the body.
        HttpOptions.getInstance().addEncryption("wallet", aes("0000000000000000", "0000000000000000"));

        RecordingObserver<JSONObject> observer = show();

        // The server's 400 and its message arrive as the first callback.
        assertEquals("onError 400 解密失败", observer.calls.get(0));
    }
}
