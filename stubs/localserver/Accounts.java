// Part of the stand-in for the app's server (see AppServer): merchant accounts (seeded from
// seed.json "merchants", more made by a first SMS login) and the login tokens handed out.
// A record is {"password", "account":{AccountBean fields}, "merchant":{MerchantBean fields},
// "attestation":{UserApproveInfoModel fields} or absent}.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Accounts {

    /** Code answered when the userToken is missing or no longer valid. */
    public static final int CODE_TOKEN_INVALID = 401;

    private final List<JSONObject> records = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(AppServer server) {
        JSONArray merchants = server.seed().getJSONArray("merchants");
        if (merchants != null) {
            for (int i = 0; i < merchants.size(); i++) {
                // deep copy, so the seed stays as loaded
                records.add(JSON.parseObject(merchants.getJSONObject(i).toJSONString()));
            }
        }
    }

    public synchronized List<JSONObject> all() {
        return new ArrayList<>(records);
    }

    public synchronized JSONObject findByPhone(String phone) {
        for (JSONObject record : records) {
            if (phone != null && phone.equals(record.getJSONObject("account").getString("phone"))) {
                return record;
            }
        }
        return null;
    }

    /** The account whose login name (or phone) is name. */
    public synchronized JSONObject findByName(String name) {
        for (JSONObject record : records) {
            JSONObject account = record.getJSONObject("account");
            if (name != null && (name.equals(account.getString("name")) || name.equals(account.getString("phone")))) {
                return record;
            }
        }
        return null;
    }

    /** A new merchant account for a phone number, with its own IM account; no password yet. */
    public synchronized JSONObject create(String phone) {
        int id = 1, uid = 1, mid = 1;
        for (JSONObject record : records) {
            id = Math.max(id, record.getJSONObject("account").getIntValue("id") + 1);
            uid = Math.max(uid, record.getJSONObject("account").getIntValue("uid") + 1);
            mid = Math.max(mid, record.getJSONObject("merchant").getIntValue("id") + 1);
        }
        JSONObject account = new JSONObject(true);
        account.put("id", id);
        account.put("uid", uid);
        account.put("mid", mid);
        account.put("name", phone);
        account.put("phone", phone);
        account.put("nick_name", "商家" + phone.substring(Math.max(0, phone.length() - 4)));
        account.put("is_main", 1);
        account.put("status", 1);
        account.put("push_alias", "alias_" + uid);
        account.put("easeAcountUser", "merchant_" + uid);
        account.put("easeAcountPass", randomHex(16));
        account.put("roles", new JSONArray());
        JSONObject merchant = new JSONObject(true);
        merchant.put("id", mid);
        merchant.put("uid", uid);
        merchant.put("name", account.getString("nick_name"));
        merchant.put("mobile", phone);
        merchant.put("status", 1);
        merchant.put("new_merchant", 1);
        JSONObject record = new JSONObject(true);
        record.put("account", account);
        record.put("merchant", merchant);
        records.add(record);
        return record;
    }

    /** Hands out a new token for the record and answers the user as the app saves it. */
    public synchronized JSONObject login(JSONObject record) {
        String token = randomHex(32);
        tokens.put(token, record);
        JSONObject user = userInfo(record);
        user.getJSONObject("account").put("accessToken", token);
        user.getJSONObject("account").put("userToken", token);
        return user;
    }

    public synchronized JSONObject byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void logout(String token) {
        if (token != null) tokens.remove(token);
    }

    /** {"account", "merchant"} as AppUserInfo reads it, without the password. */
    public synchronized JSONObject userInfo(JSONObject record) {
        JSONObject user = new JSONObject(true);
        JSONObject account = JSON.parseObject(record.getJSONObject("account").toJSONString());
        account.remove("password");
        user.put("account", account);
        user.put("merchant", JSON.parseObject(record.getJSONObject("merchant").toJSONString()));
        return user;
    }

    private String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }
}
