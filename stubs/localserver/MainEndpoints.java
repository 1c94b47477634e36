// Part of the stand-in for the app's server (see AppServer): the endpoints MainService and
// MainActivity call: account, attestation, uploads (stored in memory, served under /files/),
// home ads.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MainEndpoints {

    /** Code of v1/attestation/show for a merchant that has not applied yet (MainActivity: 500). */
    public static final int CODE_NOT_SETTLED = 500;

    /** A stored upload. */
    static final class StoredFile {
        final String contentType;
        final byte[] bytes;
        /** account id of the uploader; private files are served to that account only */
        final int owner;
        final boolean isPrivate;

        StoredFile(String contentType, byte[] bytes, int owner, boolean isPrivate) {
            this.contentType = contentType;
            this.bytes = bytes;
            this.owner = owner;
            this.isPrivate = isPrivate;
        }
    }

    public static void register(AppServer server) {
        server.get("/v1/merchant/account", call -> call.server.accounts().userInfo(call.requireUser()));

        server.get("v1/attestation/show", call -> {
            JSONObject user = call.requireUser();
            JSONObject attestation = user.getJSONObject("attestation");
            if (attestation == null) {
                throw new ApiException(CODE_NOT_SETTLED, "尚未提交入驻信息");
            }
            JSONObject answer = JSON.parseObject(attestation.toJSONString());
            if (call.intParam("show_image", 0) != 1) {
                answer.keySet().removeIf(key -> key.endsWith("_url") || key.endsWith("_base64"));
            }
            return answer;
        });

        server.post("/v1/upload/files", call -> upload(call, false, "file[]", "file"));
        server.post("v1/upload/encryptImages", call -> upload(call, true, "images[]", "images"));

        server.get("files/*", call -> {
            StoredFile file = files(call.server).get(call.rest());
            if (file == null) {
                throw new ApiException(404, "文件不存在");
            }
            if (file.isPrivate) {
                JSONObject user = call.requireUser();
                if (user.getJSONObject("account").getIntValue("id") != file.owner) {
                    throw new ApiException(403, "无权查看该文件");
                }
            }
            return new AppServer.Raw(file.contentType, file.bytes);
        });

        server.post("v2/Advertisement/getAds", call -> {
            int platId = call.intParam("platId", 0);
            JSONArray ads = call.server.seed().getJSONArray("ads");
            List<JSONObject> result = new ArrayList<>();
            for (int i = 0; ads != null && i < ads.size(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.getIntValue("plat_id") == platId) {
                    JSONObject copy = JSON.parseObject(ad.toJSONString());
                    copy.remove("plat_id");
                    result.add(copy);
                }
            }
            result.sort(Comparator.comparingInt(ad -> ad.getIntValue("position_id")));
            return result;
        });
    }

    static Map<String, StoredFile> files(AppServer server) {
        return server.state("main.files", LinkedHashMap::new);
    }

    /**
     * Stores every file part under the given field names and answers their URLs in order. The
     * encrypted upload takes images only, keeps them private to the uploader and answers each as
     * {url, base64} (ShoppingUnitActivity hands both to the page).
     */
    private static Object upload(Call call, boolean isPrivate, String... fieldNames) throws ApiException {
        JSONObject user = call.requireUser();
        List<Call.Part> parts = call.files(fieldNames);
        if (parts.isEmpty()) {
            throw new ApiException(400, "请选择要上传的文件");
        }
        String scene = call.param("scene");
        Map<String, StoredFile> files = files(call.server);
        List<Object> urls = new ArrayList<>();
        for (Call.Part part : parts) {
            // A part sent without a type is judged by its content (PNG, JPEG, GIF...).
            String type = part.contentType != null ? part.contentType : guessType(part.bytes);
            if (isPrivate && !type.startsWith("image/")) {
                throw new ApiException(400, "只能上传图片");
            }
            if (part.bytes.length == 0) {
                throw new ApiException(400, "文件为空");
            }
            String key = (isPrivate ? "private/" : "") + (scene == null || scene.isEmpty() ? "common" : scene)
                    + "/" + (files.size() + 1) + "/"
                    + URLEncoder.encode(part.filename.isEmpty() ? "file" : part.filename, StandardCharsets.UTF_8);
            files.put(key, new StoredFile(type, part.bytes, user.getJSONObject("account").getIntValue("id"), isPrivate));
            String url = call.server.url() + "files/" + key;
            if (isPrivate) {
                JSONObject image = new JSONObject();
                image.put("url", url);
                image.put("base64", Base64.getEncoder().encodeToString(part.bytes));
                urls.add(image);
            } else {
                urls.add(url);
            }
        }
        call.server.log("stored " + urls);
        return urls;
    }

    private static String guessType(byte[] bytes) {
        try {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            return type == null ? "application/octet-stream" : type;
        } catch (IOException e) {
            return "application/octet-stream";
        }
    }

    private MainEndpoints() {
    }
}
