// Part of the stand-in for the app's server (see AppServer): the steps of merchant onboarding (入驻)
// that the sup H5 pages opened by ShoppingUnitActivity submit. Each step's form is saved into the
// account's "attestation" record (what MainEndpoints answers for v1/attestation/show) with its
// step and status, as UserApproveInfoModel reads them:
//   step 1 基础资料 (apply page), 2 开户 (authInfo page), 3 绑定银行卡 and 4 保证金下单 (bindCard
//   page), 5 支付 (cashDeposit page); a record at step 5 waits for review (status 0).
// Review is the back office's: review(server, record, pass) sets status 2 (通过) or 1 (驳回); a
// rejected merchant edits the authInfo page (edit=true) and its step 2 form goes back to review.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SettledEndpoints {

    public static final int STEP_BASE_INFO = 1;
    public static final int STEP_OPEN_ACCOUNT = 2;
    public static final int STEP_PAY = 5;

    public static final int STATUS_AUDIT_PENDING = 0;
    public static final int STATUS_AUDIT_REJECT = 1;
    public static final int STATUS_AUDIT_PASS = 2;

    /** The UserApproveInfoModel fields each step's form fills (index = step); 4 and 5 add none. */
    private static final List<List<String>> STEP_FIELDS = Arrays.asList(
            Collections.emptyList(),
            Arrays.asList("type", "category", "shop_name", "company_name", "business",
                    "addr_province", "addr_city", "addr_area", "addr_street", "addr_address"),
            Arrays.asList("real_name", "idcard", "idcard_front_url", "idcard_back_url",
                    "business_license_url", "other_certificate_url"),
            // the bank card the bindCard page binds, kept as the page sends it
            Collections.singletonList("ext_data"),
            Collections.emptyList(),
            Collections.emptyList());

    private static final List<String> INT_FIELDS = Arrays.asList("type", "category");

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(AppServer server) {
        // form fields: step (1-5) and that step's UserApproveInfoModel fields
        server.post("v1/attestation/save", call -> {
            JSONObject user = call.requireUser();
            int step = call.intParam("step", 0);
            if (step < STEP_BASE_INFO || step > STEP_PAY) {
                throw new ApiException(400, "步骤错误");
            }
            JSONObject attestation = user.getJSONObject("attestation");
            int current = attestation == null ? 0 : attestation.getIntValue("step");
            int status = attestation == null ? STATUS_AUDIT_PENDING : attestation.getIntValue("status");
            if (status == STATUS_AUDIT_PASS) {
                throw new ApiException(400, "您已经认证成功，无需重新认证哦");
            }
            if (current == STEP_PAY && status == STATUS_AUDIT_PENDING) {
                throw new ApiException(400, "认证信息正在等待审核");
            }
            if (current == STEP_PAY && step != STEP_OPEN_ACCOUNT) {
                throw new ApiException(400, "请修改认证信息后重新提交");
            }
            if (step > current + 1) {
                throw new ApiException(400, "请先完成上一步");
            }
            if (step == STEP_BASE_INFO) {
                call.require("shop_name", "请填写店铺名称");
            } else if (step == STEP_OPEN_ACCOUNT) {
                call.require("real_name", "请填写真实姓名");
                call.require("idcard", "请填写身份证号");
            }

            String now = LocalDateTime.now().format(TIME);
            if (attestation == null) {
                attestation = new JSONObject(true);
                attestation.put("id", nextId(call.server));
                attestation.put("mid", user.getJSONObject("account").getIntValue("mid"));
                attestation.put("create_time", now);
                user.put("attestation", attestation);
            }
            for (String key : STEP_FIELDS.get(step)) {
                String value = call.param(key);
                if (value != null) {
                    attestation.put(key, INT_FIELDS.contains(key) ? (Object) call.intParam(key, 0) : value);
                }
            }
            // saving an earlier step again keeps the step reached; a rejected merchant's edit goes
            // back to review
            attestation.put("step", Math.max(current, step));
            attestation.put("status", STATUS_AUDIT_PENDING);
            attestation.put("edit_time", now);
            call.server.log("attestation of " + user.getJSONObject("account").getString("name")
                    + ": step " + attestation.getIntValue("step"));
            return JSON.parseObject(attestation.toJSONString());
        });
    }

    /** The back office's review of a record waiting at step 5: pass (status 2) or reject (1). */
    public static void review(AppServer server, JSONObject record, boolean pass) {
        JSONObject attestation = record.getJSONObject("attestation");
        if (attestation == null || attestation.getIntValue("step") != STEP_PAY
                || attestation.getIntValue("status") != STATUS_AUDIT_PENDING) {
            throw new IllegalStateException("no attestation waiting for review");
        }
        attestation.put("status", pass ? STATUS_AUDIT_PASS : STATUS_AUDIT_REJECT);
        attestation.put("edit_time", LocalDateTime.now().format(TIME));
        server.log("attestation of " + record.getJSONObject("account").getString("name")
                + (pass ? " passed" : " rejected"));
    }

    private static int nextId(AppServer server) {
        int id = 1;
        for (JSONObject record : server.accounts().all()) {
            JSONObject attestation = record.getJSONObject("attestation");
            if (attestation != null) {
                id = Math.max(id, attestation.getIntValue("id") + 1);
            }
        }
        return id;
    }

    private SettledEndpoints() {
    }
}
