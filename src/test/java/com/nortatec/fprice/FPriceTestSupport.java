package com.nortatec.fprice;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.lib.network.HttpTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.AppServer;

/** Shared steps of the fixed-price tests: a logged-in merchant on the local server, clicks, pictures. */
final class FPriceTestSupport {

    /** Starts the local server and logs the seeded account in, as the app saves a login. */
    static AppServer startLoggedIn(String account) throws Exception {
        AppServer server = HttpTestSupport.startServer();
        HttpTestSupport.saveLoggedInUser(server, account);
        return server;
    }

    /** A JPEG picture in the app's files, as the picker hands back. */
    static String picture(Context context, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The fixed-price goods the server keeps for the seeded account with this account id. */
    static Map<Integer, JSONObject> heldGoods(AppServer server, int accountId) {
        Map<Integer, Map<Integer, JSONObject>> byMerchant = server.state("fprice.goods", LinkedHashMap::new);
        Map<Integer, JSONObject> goods = byMerchant.get(accountId);
        return goods == null ? new LinkedHashMap<>() : goods;
    }

    private FPriceTestSupport() {
    }
}
