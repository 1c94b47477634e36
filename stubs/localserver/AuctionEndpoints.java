// Part of the stand-in for the app's server (see AppServer): the api_auction endpoints the auction
// module calls (AuctionServices): the category and texture lists (auction.json beside this file),
// and each merchant's lots kept in memory: save as draft (PUT), publish for audit (POST), delete,
// and the my-lots list by tab status with limit/offset paging. Lots seeded in auction.json belong
// to the merchant uid in their "seller".
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AuctionEndpoints {

    /** The statuses each tab of the my-lots list (Constant.AUCTION_FRAGMENT_TAG) shows. */
    static final Map<String, List<String>> TABS = new LinkedHashMap<>();

    static {
        TABS.put("draft", Arrays.asList("unpublished", "auditfailed", "failed"));
        TABS.put("unaudited", Collections.singletonList("unaudited"));
        TABS.put("waiting", Collections.singletonList("waiting"));
        TABS.put("ongoing", Arrays.asList("ongoing", "pending"));
        TABS.put("success", Collections.singletonList("success"));
    }

    /** Form fields a lot keeps as text. */
    private static final String[] TEXT_FIELDS = {"title", "detail", "place", "category", "texture", "size", "weight",
            "picture", "video", "cover"};

    public static void register(AppServer server) {
        JSONObject tables = load();

        server.get("/api/auction/category/1", call -> tables.getJSONArray("categories"));
        server.get("/api/auction/category/2", call -> tables.getJSONArray("textures"));

        server.get("/api/auction/my", call -> {
            List<JSONObject> all = lots(call.server, tables, sellerOf(call));
            String status = call.require("status", "缺少状态");
            List<String> statuses = TABS.getOrDefault(status, Collections.singletonList(status));
            long now = System.currentTimeMillis();
            List<JSONObject> matching = new ArrayList<>();
            for (JSONObject lot : all) {
                advance(lot, now);
                if (statuses.contains(lot.getString("status"))) {
                    matching.add(lot);
                }
            }
            // newest first
            Collections.reverse(matching);
            int offset = Math.max(0, call.intParam("offset", 0));
            int limit = Math.max(0, call.intParam("limit", 10));
            JSONObject page = new JSONObject(true);
            page.put("count", matching.size());
            page.put("result", new ArrayList<>(matching.subList(Math.min(offset, matching.size()),
                    Math.min(offset + limit, matching.size()))));
            return page;
        });

        // save as draft (step 1's save on leave)
        server.put("/api/auction/", call -> {
            JSONObject lot = write(call, tables);
            lot.put("status", "unpublished");
            call.server.log("auction " + lot.getIntValue("auction_id") + " saved as draft: " + lot.getString("title"));
            return new JSONObject().fluentPut("auction_id", lot.getIntValue("auction_id"));
        });

        // publish: checked as the sale page checks, then waits for the audit
        server.post("/api/auction/", call -> {
            checkPublish(call);
            JSONObject lot = write(call, tables);
            lot.put("status", "unaudited");
            call.server.log("auction " + lot.getIntValue("auction_id") + " published for audit: " + lot.getString("title"));
            return new JSONObject().fluentPut("auction_id", lot.getIntValue("auction_id"));
        });

        server.delete("/api/auction/", call -> {
            List<JSONObject> all = lots(call.server, tables, sellerOf(call));
            JSONObject lot = find(all, call.intParam("auction_id", 0));
            if ("ongoing".equals(lot.getString("status")) || "pending".equals(lot.getString("status"))) {
                throw new ApiException(400, "拍卖中的拍品不能删除");
            }
            all.remove(lot);
            call.server.log("auction " + lot.getIntValue("auction_id") + " deleted");
            return new JSONObject().fluentPut("auction_id", lot.getIntValue("auction_id"));
        });
    }

    /** Creates the lot (auction_id 0 or absent) or updates the merchant's own lot from the form. */
    private static JSONObject write(Call call, JSONObject tables) throws ApiException {
        int seller = sellerOf(call);
        List<JSONObject> all = lots(call.server, tables, seller);
        if (call.param("title") == null || call.param("title").trim().isEmpty()) {
            throw new ApiException(400, "请填写拍品标题");
        }
        int id = call.intParam("auction_id", 0);
        JSONObject lot;
        if (id > 0) {
            lot = find(all, id);
            String status = lot.getString("status");
            if ("ongoing".equals(status) || "pending".equals(status) || "success".equals(status)) {
                throw new ApiException(400, "该拍品当前不能编辑");
            }
        } else {
            lot = newLot(nextId(call.server), seller);
            all.add(lot);
        }
        for (String field : TEXT_FIELDS) {
            String value = call.param(field);
            if (value != null) {
                lot.put(field, value);
            }
        }
        lot.put("start_price", decimal(call.param("start_price")));
        lot.put("bid_increment", (int) decimal(call.param("bid_increment")));
        lot.put("margin_amount", decimal(call.param("margin_amount")));
        lot.put("expect_price", (long) decimal(call.param("expect_price")));
        lot.put("start_time", (long) decimal(call.param("start_time")));
        lot.put("end_time", (long) decimal(call.param("end_time")));
        lot.put("audit_content", "");
        return lot;
    }

    /** The price and time rules of the sale page, and the goods fields of the product page. */
    private static void checkPublish(Call call) throws ApiException {
        for (String field : new String[]{"title", "detail", "picture", "category", "texture"}) {
            call.require(field, "请完善拍品信息");
        }
        double start = decimal(call.param("start_price"));
        if (start < 0 || start > 500000 || start % 10 != 0) {
            throw new ApiException(400, "起拍价为0-500000之间的整数");
        }
        double increment = decimal(call.param("bid_increment"));
        if (increment < 10 || increment > 10000 || increment % 10 != 0) {
            throw new ApiException(400, "单次加价幅度不小于10，且必须为10的倍数，不能超过1万");
        }
        double margin = decimal(call.param("margin_amount"));
        if (margin < 0 || margin > 50000 || margin % 10 != 0) {
            throw new ApiException(400, "保证金为0~50000之间，且必须为10的倍数");
        }
        if (decimal(call.param("expect_price")) > 100000000) {
            throw new ApiException(400, "留货价不超过1亿元");
        }
        long startTime = (long) decimal(call.param("start_time"));
        long endTime = (long) decimal(call.param("end_time"));
        if (startTime <= System.currentTimeMillis()) {
            throw new ApiException(400, "开始时间须晚于当前时间");
        }
        if (endTime <= startTime) {
            throw new ApiException(400, "结束时间须晚于开始时间");
        }
    }

    /** Moves an audited lot on as time passes: waiting -> ongoing -> success (with bids) or failed. */
    private static void advance(JSONObject lot, long now) {
        String status = lot.getString("status");
        if ("waiting".equals(status) && lot.getLongValue("start_time") <= now) {
            lot.put("status", status = "ongoing");
        }
        if (("ongoing".equals(status) || "pending".equals(status)) && lot.getLongValue("end_time") <= now) {
            lot.put("status", lot.getIntValue("bid_count") > 0 ? "success" : "failed");
            lot.put("real_end_time", lot.getLongValue("end_time"));
        }
    }

    /** The logged-in merchant's uid; a user_id or seller naming another merchant is refused. */
    private static int sellerOf(Call call) throws ApiException {
        int uid = call.requireUser().getJSONObject("merchant").getIntValue("uid");
        for (String name : new String[]{"user_id", "seller"}) {
            String value = call.param(name);
            if (value != null && !value.isEmpty() && !value.equals(String.valueOf(uid))) {
                throw new ApiException(403, "无权操作其他商家的拍品");
            }
        }
        return uid;
    }

    private static JSONObject find(List<JSONObject> all, int id) throws ApiException {
        for (JSONObject lot : all) {
            if (lot.getIntValue("auction_id") == id) {
                return lot;
            }
        }
        throw new ApiException(404, "拍品不存在");
    }

    /** The id the next new lot gets, kept per server. */
    private static int[] nextId(AppServer server) {
        return server.state("auction.nextId", () -> new int[]{1});
    }

    private static JSONObject newLot(int[] next, int seller) {
        JSONObject lot = new JSONObject(true);
        lot.put("auction_id", next[0]++);
        lot.put("seller", seller);
        for (String field : TEXT_FIELDS) {
            lot.put(field, "");
        }
        lot.put("current_price", "");
        lot.put("bid_count", 0);
        lot.put("bidder_count", 0);
        lot.put("click_count", 0);
        lot.put("audit_content", "");
        lot.put("audit_at", "");
        return lot;
    }

    /** The merchant's lots, oldest first; the seeded ones are added on first use. */
    private static List<JSONObject> lots(AppServer server, JSONObject tables, int seller) {
        int[] next = nextId(server);
        Map<Integer, List<JSONObject>> byMerchant = server.state("auction.lots", () -> {
            Map<Integer, List<JSONObject>> map = new LinkedHashMap<>();
            JSONArray seeded = tables.getJSONArray("lots");
            for (int i = 0; seeded != null && i < seeded.size(); i++) {
                JSONObject lot = newLot(next, seeded.getJSONObject(i).getIntValue("seller"));
                lot.putAll(JSON.parseObject(seeded.getJSONObject(i).toJSONString()));
                map.computeIfAbsent(lot.getIntValue("seller"), k -> new ArrayList<>()).add(lot);
            }
            return map;
        });
        return byMerchant.computeIfAbsent(seller, k -> new ArrayList<>());
    }

    private static double decimal(String value) {
        try {
            return value == null || value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject load() {
        try (InputStream in = AuctionEndpoints.class.getResourceAsStream("/localserver/auction.json")) {
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/localserver/auction.json"));
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("auction.json", e);
        }
    }

    private AuctionEndpoints() {
    }
}
