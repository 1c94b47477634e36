package com.nortatec.auction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.base.manager.AppUserManager;
import com.lib.base.router.RouterManager;
import com.nortatec.lib.network.HttpTestSupport;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import localserver.AppServer;

/** Shared steps of the auction tests: a logged-in merchant on the local server, clicks, the server's lots. */
final class AuctionTestSupport {

    /** Starts the local server and logs the seeded account in, as the app saves a login. */
    static AppServer startLoggedIn(String account) throws Exception {
        AppServer server = HttpTestSupport.startServer();
        HttpTestSupport.saveLoggedInUser(server, account);
        // the route tables, as the splash loads them
        RouterManager.init(RuntimeEnvironment.getApplication());
        return server;
    }

    /** The logged-in merchant's lots of one tab status, read from the server as the list asks for them. */
    static JSONObject myLots(AppServer server, String status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url()
                + "api/auction/my?limit=50&offset=0&status=" + status).openConnection();
        connection.setRequestProperty("userToken", AppUserManager.getInstance().getUserInfo().getAccount().getAccessToken());
        try (InputStream in = connection.getInputStream()) {
            JSONObject envelope = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return envelope.getJSONObject("data");
        }
    }

    /** Saves a draft lot for the logged-in merchant, as step 1's save on leave sends it. */
    static void saveDraft(AppServer server, String title) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "api/auction/").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("userToken", AppUserManager.getInstance().getUserInfo().getAccount().getAccessToken());
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(("auction_id=0&title=" + URLEncoder.encode(title, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        connection.getInputStream().close();
    }

    /** The lot with this title in the list, or null. */
    static JSONObject byTitle(JSONObject lots, String title) {
        for (int i = 0; i < lots.getJSONArray("result").size(); i++) {
            JSONObject lot = lots.getJSONArray("result").getJSONObject(i);
            if (title.equals(lot.getString("title"))) {
                return lot;
            }
        }
        return null;
    }

    private AuctionTestSupport() {
    }
}
