package com.nortatec.home;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.home.encrypt.HttpEncryptUtil;
import com.nortatec.home.http.HomeService;
import com.nortatec.home.http.model.HomeWalletRequestModel;
import com.nortatec.home.http.model.HomeWalletResponseModel;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpOptions;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.lib.network.RecordingObserver;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.constant.HttpEncryptType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import localserver.AppServer;
import localserver.HomeEndpoints;

/** The Home tab's requests as HomeFragment sends them, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeServiceTest {

    private AppServer server;
    private HomeService service;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        service = HttpManager.getInstance().build().create(HomeService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> RecordingObserver<T> answer(LiveData<Resource<ResponseModel<T>>> liveData) throws Exception {
        RecordingObserver<T> observer = new RecordingObserver<>();
        liveData.observeForever(observer);
        HttpTestSupport.await(observer::answered);
        return observer;
    }

    private JSONObject record() {
        return server.accounts().findByName("jadeshop");
    }

    @Test
    public void walletGoesEncryptedBothWaysAndShowsTheBalance() throws Exception {
        HomeEndpoints.credit(server, record(), 12345);
        HttpOptions.getInstance().addEncryption("wallet", new HttpEncryptUtil());
        HomeWalletRequestModel request = new HomeWalletRequestModel();
        request.setType("SH");

        RecordingObserver<HomeWalletResponseModel> wallet =
                answer(service.getHomeWallet(HttpEncryptType.newInstance("wallet"), request));

        assertEquals(wallet.calls.toString(), Arrays.asList("onSuccess", "a"), wallet.calls);
        assertEquals("123.45", wallet.data.getAcctAvailBal());
        assertEquals("13800000001", wallet.data.getMobile());
    }
}
