/*
 * Calls LoginServices directly through HttpManager's client and records each answer with
 * RecordingObserver, asserting on the exact callbacks. answer subscribes forever and waits on the
 * main looper. sendCode requests a code and reads it back from the server log, so the phone-login
 * tests depend on the server writing that line. The tests cover a code login, a wrong code, a
 * wrong password, a carrier-token login and a resend that comes too early.
 */
package com.nortatec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.lib.base.bean.AppUserInfo;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.lib.network.RecordingObserver;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.login.http.LoginServices;
import com.nortatec.login.http.model.SubLoginRequestModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.AppServer;

/** The login requests as LoginActivity sends them, against the local server's login endpoints. */
@RunWith(RobolectricTestRunner.class)
public class LoginServicesTest {

    private static final String PHONE = "13800000001";

    private AppServer server;
    private LoginServices services;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        services = HttpManager.getInstance().build().create(LoginServices.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Any LiveData the services return can be passed in; T is the payload type inside
     * ResponseModel, which RecordingObserver.data receives on success.
     */
    private <T> RecordingObserver<T> answer(LiveData<Resource<ResponseModel<T>>> liveData) throws Exception {
        RecordingObserver<T> observer = new RecordingObserver<>();
        liveData.observeForever(observer);
        HttpTestSupport.await(observer::answered);
        return observer;
    }

    /** Sends a code to PHONE and reads it from the server's log, as a tester would. */
    private String sendCode() throws Exception {
        RecordingObserver<Object> sent = answer(services.postVerifyCode(PHONE, 1, "86"));
        // A successful request fires onSuccess and then onSucceed; any other callback fails the
        // test here, before the log is searched.
        assertEquals(Arrays.asList("onSuccess", "onSucceed"), sent.calls);
        List<String> log = server.logLines();
        // Reversing puts the newest line first, so the latest code sent to this phone wins if
        // there are several.
        Collections.reverse(log);
        for (String line : log) {
            if (line.startsWith("sendCode +86 " + PHONE + " -> ")) {
                // The code is the six characters after the arrow: for a line ending in "-> 123456"
                // the start is the arrow's index plus 3 and the end is that index plus 9.
                return line.substring(line.indexOf("-> ") + 3, line.indexOf("-> ") + 9);
            }
        }
        // Reaching this point means no line matched, so the whole log goes into the message.
        throw new AssertionError("no code in the server log: " + log);
    }

    @Test
    public void phoneLoginWithTheSentCodeAnswersTheUserWithImAccountAndToken() throws Exception {
        String code = sendCode();

        RecordingObserver<AppUserInfo> login = answer(services.postLogin(PHONE, code, "86"));

        assertEquals(Arrays.asList("onSuccess", "onSucceed"), login.calls);
        assertEquals(PHONE, login.data.getAccount().getPhone());
        // The IM account name is fixed by the server's seed for this phone; the IM password and
        // token only need to be non-empty, and the token must be known to the server's accounts.
        assertEquals("merchant_1001", login.data.getAccount().getEaseAcountUser());
        assertFalse(login.data.getAccount().getEaseAcountPass().isEmpty());
        assertFalse(login.data.getAccount().getAccessToken().isEmpty());
        assertNotNull(server.accounts().byToken(login.data.getAccount().getAccessToken()));
    }

    @Test
    public void phoneLoginWithAnotherCodeIsRefused() throws Exception {
        String code = sendCode();
        // Choosing 111111 when the sent code is 000000 guarantees that the wrong code differs.
        String wrong = code.equals("000000") ? "111111" : "000000";

        RecordingObserver<AppUserInfo> login = answer(services.postLogin(PHONE, wrong, "86"));

        // LoginActivity shows this message and VerifyCodeLoginFragment shakes on exactly this text.
        assertTrue(login.calls.toString(), login.calls.contains("onFailure 1001 验证码错误"));
        // contains allows other failure callbacks next to the refusal, but onSuccess must not be
        // among them.
        assertFalse(login.calls.contains("onSuccess"));
    }

    @Test
    public void passwordLoginWithAWrongPasswordIsRefused() throws Exception {
        SubLoginRequestModel model = new SubLoginRequestModel();
        model.setName("jadeshop");
        model.setPassword("jade1234567");

        RecordingObserver<AppUserInfo> login = answer(services.subLogin(model));

        assertTrue(login.calls.toString(), login.calls.contains("onFailure 1002 账号或密码错误"));
        assertFalse(login.calls.contains("onSuccess"));
    }

    @Test
    public void oneKeyLoginExchangesTheCarrierTokenForTheUser() throws Exception {
        // The carrier token ends with the phone number, and the answered account must carry that
        // same number.
        RecordingObserver<AppUserInfo> login = answer(services.oneKeyLogin("carrier-token-13800000001"));

        assertEquals(Arrays.asList("onSuccess", "onSucceed"), login.calls);
        assertEquals(PHONE, login.data.getAccount().getPhone());
    }

    @Test
    public void anotherCodeBeforeTheCountdownEndsIsRefused() throws Exception {
        sendCode();

        // VerifyCodeLoginFragment offers the resend and the voice code only after its 60 s countdown.
        RecordingObserver<Object> again = answer(services.postVerifyCode(PHONE, 2, "86"));

        // The second request, with type 2, comes straight after the first, so the server answers
        // 429 with its throttling message instead of sending a code.
        assertTrue(again.calls.toString(), again.calls.contains("onFailure 429 验证码发送过于频繁，请稍后再试"));
    }
}
