/*
 * Calls real app services through HttpManager against the local server and records the order of
 * the ResponseModel callbacks. A code of 0 gives onSuccess and then onSucceed with the parsed
 * data. Any other code gives onError, onFailure and onFailed, each with that code and the message.
 * A transport failure, made by stopping the server, gives onFailure and then onError with only a
 * message, and a ResponseCallback on a plain enqueued call sees a server code through onError
 * alone.
 */
package com.nortatec.lib.network;

import static org.junit.Assert.assertEquals;


import com.lib.base.model.UserApproveInfoModel;
import com.nortatec.lib.network.api.ResponseCallback;
import com.nortatec.main.http.MainServices;
import com.nortatec.main.http.OnlineStatusService;
import com.nortatec.main.http.model.HomeAdRequestModel;
import com.nortatec.main.http.model.HomeAdResponseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.AppServer;

/** The ResponseModel envelope rules as callers see them, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpEnvelopeTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeZeroGivesOnSuccessAndA() throws Exception {
        // MainActivity.getHomeAd: goes through the "api_new" Domain-Name switch.
        HomeAdRequestModel request = new HomeAdRequestModel();
        // With platId 1 the server answers the two ads whose titles are checked below.
        request.setPlatId(1);
        RecordingObserver<List<HomeAdResponseModel>> observer = new RecordingObserver<>();
        HttpManager.getInstance().build().create(MainServices.class).getHomeAd(request).observeForever(observer);
        HttpTestSupport.await(observer::answered);

        assertEquals(Arrays.asList("onSuccess", "onSucceed"), observer.calls);
        List<String> titles = new ArrayList<>();
        for (HomeAdResponseModel ad : observer.data) {
            titles.add(ad.getTitle());
        }
        // The titles keep the order of the server's list.
        assertEquals(Arrays.asList("开店有礼", "新品上架"), titles);
    }

    @Test
    public void otherCodeGivesTheCodeCallbacks() throws Exception {
        // The seeded "newshop" merchant has not applied yet: MainActivity reads code 500 as that.
        HttpTestSupport.saveLoggedInUser(server, "newshop");
        RecordingObserver<UserApproveInfoModel> observer = new RecordingObserver<>();
        HttpManager.getInstance().build().create(MainServices.class).getAttestationInfo(1).observeForever(observer);
        HttpTestSupport.await(observer::answered);

        assertEquals(Arrays.asList("onError 500 尚未提交入驻信息", "onFailure 500 尚未提交入驻信息",
                "onFailed 500 尚未提交入驻信息"), observer.calls);
    }

    @Test
    public void transportFailureGivesTheMessageCallbacks() throws Exception {
        // Stopped before the call, so the connection fails instead of returning an envelope.
        server.stop();
        RecordingObserver<Object> observer = new RecordingObserver<>();
        HttpManager.getInstance().build().create(OnlineStatusService.class).getUserInfo().observeForever(observer);
        HttpTestSupport.await(observer::answered);

        // Without a code, failure comes first and error second, each with the fixed connection
        // message.
        assertEquals(Arrays.asList("onFailure 连接服务器错误", "onError 连接服务器错误"), observer.calls);
    }

    @Test
    public void listenerGetsTheServerCodeThroughOnError() throws Exception {
        // MainActivity.checkUserTokenValidityAndTick: an expired token comes back as a code.
        List<String> calls = new ArrayList<>();
        // getUserInfoCall returns a Call that is enqueued with a ResponseCallback instead of being
        // observed as LiveData.
        HttpManager.getInstance().build().create(OnlineStatusService.class).getUserInfoCall()
                .enqueue(new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        calls.add("onSuccess");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        calls.add("onError " + code);
                    }

                    @Override
                    public void onFailure(String msg) {
                        calls.add("onFailure " + msg);
                    }
                });
        HttpTestSupport.await(() -> !calls.isEmpty());

        // The 401 reaches onError only; neither onSuccess nor onFailure is called.
        assertEquals(Arrays.asList("onError 401"), calls);
    }
}
