// Part of the stand-in for the app's server (see AppServer): the endpoints of the Home tab
// (HomeService): the merchant wallet (sent and answered encrypted as "wallet"), the shop
// statistics and the shop-opening tasks. State per merchant, in memory:
//   - wallet: balances in cents, all 0 for a new merchant; other endpoint files move money with
//     HomeEndpoints.credit(server, record, cents) (e.g. a paid order) and withdraw(...);
//   - statistics: today's page views (counted per day) and followers; other endpoint files report
//     them with HomeEndpoints.recordVisit(server, record, visitorUid) and follow/unfollow(...);
//   - tasks: "attestation" is done once the merchant's attestation has passed review
//     (status 2), "decoration" once the shop has a cover or avatar and an introduction, "upload"
//     once goods were published: other endpoint files call HomeEndpoints.markTask(server, record,
//     TASK_UPLOAD) when they store a merchant's goods.
package localserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HomeEndpoints {

    public static final String TASK_ATTESTATION = "attestation";
    public static final String TASK_UPLOAD = "upload";
    public static final String TASK_DECORATION = "decoration";

    /** Wallet type the merchant app asks for (商户). */
    public static final String WALLET_TYPE_MERCHANT = "SH";

    /** Balances of one merchant, in cents. */
    static final class Wallet {
        /** 可用余额 */
        long available;
        /** 冻结 (in settlement) */
        long frozen;
        /** 已提现 */
        long cashed;
    }

    public static void register(AppServer server) {
        server.post("/v1/wallet/show", call -> {
            JSONObject record = call.requireUser();
            if (!"wallet".equals(call.header(Encryption.HEADER))) {
                throw new ApiException(400, "钱包接口需要加密请求");
            }
            String type = call.param("type");
            if (!WALLET_TYPE_MERCHANT.equals(type)) {
                throw new ApiException(400, "不支持的钱包类型: " + type);
            }
            Wallet wallet = wallet(call.server, record);
            JSONObject answer = new JSONObject(true);
            answer.put("acctAvailBal", yuan(wallet.available));
            answer.put("amount", yuan(wallet.available + wallet.frozen));
            answer.put("cashAmt", yuan(wallet.cashed));
            answer.put("endTime", null);
            answer.put("mobile", record.getJSONObject("account").getString("phone"));
            answer.put("remark", null);
            answer.put("status", record.getJSONObject("merchant").getIntValue("account_status"));
            return answer;
        });

        server.get("v1/merchant/shopStatistics", call -> {
            JSONObject record = call.requireUser();
            int mid = mid(record);
            Map<String, Integer> todayVisits = visits(call.server).getOrDefault(mid, new HashMap<>());
            JSONObject answer = new JSONObject(true);
            answer.put("today_pv", todayVisits.getOrDefault(LocalDate.now().toString(), 0));
            answer.put("focus", followers(call.server).getOrDefault(mid, new HashSet<>()).size());
            return answer;
        });

        server.get("v1/merchant/task", call -> {
            JSONObject record = call.requireUser();
            List<JSONObject> done = new ArrayList<>();
            for (String sign : doneTasks(call.server, record)) {
                JSONObject task = new JSONObject(true);
                task.put("sign", sign);
                done.add(task);
            }
            return done;
        });
    }

    /** The finished shop-opening tasks of the merchant, in task order. */
    static Set<String> doneTasks(AppServer server, JSONObject record) {
        Set<String> done = new LinkedHashSet<>();
        JSONObject attestation = record.getJSONObject("attestation");
        if (attestation != null && attestation.getIntValue("status") == 2) {
            done.add(TASK_ATTESTATION);
        }
        if (marked(server).getOrDefault(mid(record), new HashSet<>()).contains(TASK_UPLOAD)) {
            done.add(TASK_UPLOAD);
        }
        JSONObject merchant = record.getJSONObject("merchant");
        boolean hasPicture = !isBlank(merchant.getString("cover")) || !isBlank(merchant.getString("avatar"));
        if (hasPicture && !isBlank(merchant.getString("introduction"))) {
            done.add(TASK_DECORATION);
        }
        return done;
    }

    /** Marks a task that the server cannot read from the merchant record (e.g. TASK_UPLOAD). */
    public static void markTask(AppServer server, JSONObject record, String sign) {
        marked(server).computeIfAbsent(mid(record), k -> new HashSet<>()).add(sign);
    }

    /** Adds money to the merchant's available balance. */
    public static void credit(AppServer server, JSONObject record, long cents) {
        if (cents <= 0) {
            throw new IllegalArgumentException("credit must be positive: " + cents);
        }
        wallet(server, record).available += cents;
    }

    /** Takes money out of the available balance; false (and nothing changes) when it is short. */
    public static boolean withdraw(AppServer server, JSONObject record, long cents) {
        Wallet wallet = wallet(server, record);
        if (cents <= 0 || cents > wallet.available) {
            return false;
        }
        wallet.available -= cents;
        wallet.cashed += cents;
        return true;
    }

    /** Counts a view of the merchant's shop today (a merchant viewing its own shop is not counted). */
    public static void recordVisit(AppServer server, JSONObject record, int visitorUid) {
        if (visitorUid == record.getJSONObject("account").getIntValue("uid")) {
            return;
        }
        visits(server).computeIfAbsent(mid(record), k -> new HashMap<>())
                .merge(LocalDate.now().toString(), 1, Integer::sum);
    }

    public static void follow(AppServer server, JSONObject record, int followerUid) {
        followers(server).computeIfAbsent(mid(record), k -> new HashSet<>()).add(followerUid);
    }

    public static void unfollow(AppServer server, JSONObject record, int followerUid) {
        Set<Integer> set = followers(server).get(mid(record));
        if (set != null) {
            set.remove(followerUid);
        }
    }

    static Wallet wallet(AppServer server, JSONObject record) {
        Map<Integer, Wallet> wallets = server.state("home.wallets", HashMap::new);
        return wallets.computeIfAbsent(mid(record), k -> new Wallet());
    }

    private static Map<Integer, Map<String, Integer>> visits(AppServer server) {
        return server.state("home.visits", HashMap::new);
    }

    private static Map<Integer, Set<Integer>> followers(AppServer server) {
        return server.state("home.followers", HashMap::new);
    }

    private static Map<Integer, Set<String>> marked(AppServer server) {
        return server.state("home.tasks", HashMap::new);
    }

    private static int mid(JSONObject record) {
        return record.getJSONObject("merchant").getIntValue("id");
    }

    /** Cents as yuan with two decimals, e.g. 12345 -> "123.45". */
    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private HomeEndpoints() {
    }
}
