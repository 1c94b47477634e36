// Part of the stand-in for the app's server (see AppServer): the login endpoints. sendCode makes a
// 6-digit code per phone and writes it to the server's log (where a tester reads it); phoneLogin
// accepts only that code (once, within CODE_TTL_MS) and makes an account for a new phone;
// passwordLogin checks name and password; the one-key logins exchange a carrier token (seed.json
// "carrierTokens", as no carrier network exists here) for its phone. Each login answers the user
// as the app saves it (AppUserInfo with the IM account and a new token).
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class LoginEndpoints {

    /** 验证码有效期 */
    public static final long CODE_TTL_MS = 5 * 60 * 1000L;
    /** 同一手机号两次发送的最短间隔 */
    public static final long RESEND_INTERVAL_MS = 60 * 1000L;

    public static final int CODE_BAD_PARAM = 400;
    public static final int CODE_TOO_OFTEN = 429;
    public static final int CODE_WRONG_CODE = 1001;
    public static final int CODE_WRONG_PASSWORD = 1002;
    public static final int CODE_ONE_KEY_FAILED = 1003;

    /** A code sent to a phone. */
    static final class SentCode {
        final String code;
        final long sentAt;

        SentCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(AppServer server) {
        server.post("/v1/login/sendCode", call -> {
            String areaCode = areaCode(call);
            String phone = phone(call, areaCode);
            int type = call.intParam("type", 1);
            Map<String, SentCode> codes = codes(call.server);
            String key = areaCode + " " + phone;
            SentCode last = codes.get(key);
            long now = System.currentTimeMillis();
            if (last != null && now - last.sentAt < RESEND_INTERVAL_MS) {
                throw new ApiException(CODE_TOO_OFTEN, "验证码发送过于频繁，请稍后再试");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            codes.put(key, new SentCode(code, now));
            call.server.log("sendCode +" + areaCode + " " + phone + " -> " + code + (type == 2 ? " (语音)" : " (短信)"));
            return null;
        });

        server.post("/v1/login/phoneLogin", call -> {
            String areaCode = areaCode(call);
            String phone = phone(call, areaCode);
            String code = call.require("code", "请输入验证码");
            Map<String, SentCode> codes = codes(call.server);
            String key = areaCode + " " + phone;
            SentCode sent = codes.get(key);
            if (sent == null || !sent.code.equals(code)) {
                throw new ApiException(CODE_WRONG_CODE, "验证码错误");
            }
            if (System.currentTimeMillis() - sent.sentAt > CODE_TTL_MS) {
                codes.remove(key);
                throw new ApiException(CODE_WRONG_CODE, "验证码已过期，请重新获取");
            }
            codes.remove(key);
            return loginPhone(call.server, phone);
        });

        server.post("/v1/login/passwordLogin", call -> {
            String name = call.require("name", "请输入账号");
            String password = call.require("password", "请输入密码");
            JSONObject record = call.server.accounts().findByName(name);
            String stored = record == null ? null : record.getString("password");
            if (stored == null || !stored.equals(password)) {
                throw new ApiException(CODE_WRONG_PASSWORD, "账号或密码错误");
            }
            return call.server.accounts().login(record);
        });

        server.post("/authorizations/quicklyLogin", call ->
                oneKeyLogin(call.server, call.require("accessToken", "缺少accessToken")));

        server.post("v1/login/quicklyLogin", call ->
                oneKeyLogin(call.server, call.require("token", "缺少token")));

        server.get("/v1/login/regions", call -> {
            JSONArray regions = call.server.seed().getJSONArray("regions");
            return regions == null ? new JSONArray() : regions;
        });
    }

    static Map<String, SentCode> codes(AppServer server) {
        return server.state("login.codes", HashMap::new);
    }

    private static String areaCode(Call call) {
        String value = call.param("areaCode");
        value = value == null ? "" : value.trim().replace("+", "");
        return value.isEmpty() ? "86" : value;
    }

    /** The phone number, checked against its area: 11 digits starting with 1 for 86. */
    private static String phone(Call call, String areaCode) throws ApiException {
        String phone = call.require("phone", "请输入手机号");
        boolean valid = "86".equals(areaCode) ? phone.matches("1\\d{10}") : phone.matches("\\d{5,20}");
        if (!valid) {
            throw new ApiException(CODE_BAD_PARAM, "手机号格式不正确");
        }
        return phone;
    }

    private static JSONObject loginPhone(AppServer server, String phone) {
        JSONObject record = server.accounts().findByPhone(phone);
        if (record == null) {
            record = server.accounts().create(phone);
            server.log("new account for " + phone);
        }
        return server.accounts().login(record);
    }

    private static JSONObject oneKeyLogin(AppServer server, String token) throws ApiException {
        JSONObject tokens = server.seed().getJSONObject("carrierTokens");
        String phone = tokens == null ? null : tokens.getString(token);
        if (phone == null) {
            throw new ApiException(CODE_ONE_KEY_FAILED, "一键登录失败，请使用验证码登录");
        }
        return loginPhone(server, phone);
    }

    private LoginEndpoints() {
    }
}
