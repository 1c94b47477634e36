// Part of the stand-in for the app's server (see AppServer): the message module's endpoints:
// notice categories, paged notice lists, read marks and unread counts (per account, in memory),
// and the customer-service list. The customer-service accounts are also made known, from the
// start, to the IM stand-in's server (com.netease.nimlib.impl.LocalIM, in this process).
package localserver;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.impl.LocalIM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MessageEndpoints {

    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_ORDER = 2;

    /** Customer-service accounts: IM account, name, avatar. */
    static final String[][] CUSTOM_SERVERS = {
            {"service_1001", "平台客服", ""},
            {"service_1002", "售后客服", ""},
    };

    /** Notices of one account, newest first. */
    static final class Notices {
        final List<JSONObject> items = new ArrayList<>();
        int nextId = 1;
    }

    public static void register(AppServer server) {
        // the IM server knows the agents' names (chat titles, conversation rows)
        for (String[] row : CUSTOM_SERVERS) {
            LocalIM.get().putUser(row[0], row[1], row[2]);
        }
        server.get("v1/message/categories", call -> {
            Notices notices = noticesOf(call);
            List<JSONObject> categories = new ArrayList<>();
            categories.add(category(notices, TYPE_SYSTEM, "系统通知"));
            categories.add(category(notices, TYPE_ORDER, "订单通知"));
            return categories;
        });

        server.get("v1/message/messages", call -> {
            Notices notices = noticesOf(call);
            int type = call.intParam("type", TYPE_SYSTEM);
            int page = Math.max(1, call.intParam("page", 1));
            int limit = call.intParam("limit", 10);
            if (limit <= 0) {
                throw new ApiException(400, "limit 必须大于0");
            }
            List<JSONObject> ofType = new ArrayList<>();
            for (JSONObject item : notices.items) {
                if (item.getIntValue("type") == type) {
                    ofType.add(item);
                }
            }
            int from = Math.min((page - 1) * limit, ofType.size());
            int to = Math.min(from + limit, ofType.size());
            return new ArrayList<>(ofType.subList(from, to));
        });

        server.post("v1/message/read", call -> {
            Notices notices = noticesOf(call);
            int id = call.intParam("id", -1);
            for (JSONObject item : notices.items) {
                if (item.getIntValue("id") == id) {
                    item.put("is_read", 1);
                    return null;
                }
            }
            throw new ApiException(404, "消息不存在");
        });

        server.get("v1/message/unreadCount", call -> {
            Notices notices = noticesOf(call);
            return unread(notices, TYPE_SYSTEM) + unread(notices, TYPE_ORDER);
        });

        server.get("v1/service/list", call -> {
            call.requireUser();
            List<JSONObject> list = new ArrayList<>();
            for (String[] row : CUSTOM_SERVERS) {
                JSONObject item = new JSONObject(true);
                item.put("accid", row[0]);
                item.put("username", row[1]);
                item.put("avatar", row[2]);
                list.add(item);
            }
            return list;
        });
    }

    private static Notices noticesOf(Call call) throws ApiException {
        int accountId = call.requireUser().getJSONObject("account").getIntValue("id");
        return allNotices(call.server).computeIfAbsent(accountId, id -> seeded());
    }

    private static Map<Integer, Notices> allNotices(AppServer server) {
        return server.state("message.notices", HashMap::new);
    }

    /** A new account starts with a welcome notice and a page and a half of order notices. */
    private static Notices seeded() {
        Notices notices = new Notices();
        long now = System.currentTimeMillis();
        for (int i = 15; i >= 1; i--) {
            add(notices, TYPE_ORDER, "订单通知", "您有一笔新订单 NO." + (20000 + i) + " 已付款，请及时发货。",
                    null, null, now - i * 3600_000L);
        }
        add(notices, TYPE_SYSTEM, "系统通知", "欢迎入驻，完善店铺资料后即可发布商品。", "", null, now - 60_000L);
        return notices;
    }

    private static JSONObject add(Notices notices, int type, String title, String content, String cover,
                                  String url, long time) {
        JSONObject item = new JSONObject(true);
        item.put("id", notices.nextId++);
        item.put("type", type);
        item.put("title", title);
        item.put("content", content);
        item.put("cover", cover);
        item.put("url", url);
        item.put("edit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        item.put("is_read", 0);
        // newest first
        notices.items.add(0, item);
        return item;
    }

    private static JSONObject category(Notices notices, int type, String title) {
        JSONObject category = new JSONObject(true);
        category.put("type", type);
        category.put("title", title);
        category.put("unread_count", unread(notices, type));
        return category;
    }

    private static int unread(Notices notices, int type) {
        int count = 0;
        for (JSONObject item : notices.items) {
            if (item.getIntValue("type") == type && item.getIntValue("is_read") == 0) {
                count++;
            }
        }
        return count;
    }

    private MessageEndpoints() {
    }
}
