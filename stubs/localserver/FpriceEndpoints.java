// Part of the stand-in for the app's server (see AppServer): the fixed-price goods endpoints. The
// category, attribute and spec tables come from fprice.json beside this file; published goods are
// kept in memory per merchant, so the detail returns what was published.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FpriceEndpoints {

    /** Code of /v1/FixedPrice/specifications for a category without specs (FPriceReleaseGoodsFragment). */
    public static final int CODE_NO_SPECS = 2006;

    public static void register(AppServer server) {
        JSONObject tables = load();

        server.get("/v1/CommonUse/CategoryList", call -> {
            int pid = call.intParam("pid", 0);
            JSONArray categories = tables.getJSONArray("categories");
            if (pid == 0) {
                return categories;
            }
            for (int i = 0; i < categories.size(); i++) {
                if (categories.getJSONObject(i).getIntValue("id") == pid) {
                    return new JSONArray().fluentAdd(categories.getJSONObject(i));
                }
            }
            return new JSONArray();
        });

        // pid is the (child) category the goods belong to; the answer is that category's attribute
        // tree: each attribute with its values in "child".
        server.get("/v1/FixedPrice/Attribute", call -> {
            JSONArray attributes = tables.getJSONObject("attributes").getJSONArray(call.require("pid", "缺少分类"));
            return attributes == null ? new JSONArray() : attributes;
        });

        server.get("/v1/FixedPrice/specifications", call -> {
            JSONArray specs = tables.getJSONObject("specifications").getJSONArray(call.require("cate_child_id", "缺少分类"));
            if (specs == null || specs.isEmpty()) {
                throw new ApiException(CODE_NO_SPECS, "该分类暂无规格");
            }
            return specs;
        });

        server.post("/v2/FixedPrice/Publish", call -> {
            JSONObject user = call.requireUser();
            JSONObject goods = call.json();
            if (goods.getString("goods_name") == null || goods.getString("goods_name").trim().isEmpty()) {
                throw new ApiException(400, "请填写商品标题");
            }
            JSONArray images = goods.getJSONArray("images");
            if (images == null || images.isEmpty()) {
                throw new ApiException(400, "请上传商品图片");
            }
            Map<Integer, JSONObject> all = goods(call.server, user);
            synchronized (all) {
                int id = goods.getIntValue("goods_id");
                if (id <= 0) {
                    id = all.size() + 1;
                } else if (!all.containsKey(id)) {
                    throw new ApiException(404, "商品不存在");
                }
                goods.put("goods_id", id);
                all.put(id, goods);
                call.server.log("fixed-price goods " + id + " published: " + goods.getString("goods_name"));
                return new JSONObject().fluentPut("goods_id", id);
            }
        });

        server.get("/v2/FixedPrice/Detail", call -> {
            JSONObject user = call.requireUser();
            Map<Integer, JSONObject> all = goods(call.server, user);
            JSONObject goods;
            synchronized (all) {
                goods = all.get(call.intParam("goodsId", 0));
            }
            if (goods == null) {
                throw new ApiException(404, "商品不存在");
            }
            return detail(tables, goods);
        });
    }

    /** The published goods in the detail's shape: category and attribute ids and names flattened. */
    private static JSONObject detail(JSONObject tables, JSONObject goods) {
        JSONObject detail = JSON.parseObject(goods.toJSONString());
        JSONObject cate = goods.getJSONObject("cate_data");
        if (cate != null) {
            detail.put("cate_id", cate.getIntValue("id"));
            detail.put("cate_name", cate.getString("name"));
            detail.put("cate_child_id", cate.getIntValue("child_id"));
            detail.put("cate_child_name", cate.getString("child_name"));
        }
        detail.put("shop_price", goods.getString("shop_price"));
        // the purchase window is kept as a date-time ("yyyy-MM-dd HH:mm:ss"), as the edit page reads it
        detail.put("controller_start_time", dateTime(goods.getString("controller_start_time"), " 00:00:00"));
        detail.put("controller_end_time", dateTime(goods.getString("controller_end_time"), " 23:59:59"));
        return detail;
    }

    private static String dateTime(String date, String time) {
        return date != null && date.length() == 10 ? date + time : date;
    }

    private static Map<Integer, JSONObject> goods(AppServer server, JSONObject user) {
        Map<Integer, Map<Integer, JSONObject>> byMerchant = server.state("fprice.goods", LinkedHashMap::new);
        synchronized (byMerchant) {
            return byMerchant.computeIfAbsent(user.getJSONObject("account").getIntValue("id"), k -> new LinkedHashMap<>());
        }
    }

    private static JSONObject load() {
        try (InputStream in = FpriceEndpoints.class.getResourceAsStream("/localserver/fprice.json")) {
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/localserver/fprice.json"));
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("fprice.json", e);
        }
    }
}
