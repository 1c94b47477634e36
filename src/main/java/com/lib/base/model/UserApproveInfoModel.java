/*
 * Holds one user's approval record, combining address, business, identity-document and shop
 * details with an audit status and a step number. Each String getter maps null to an empty string,
 * while the Object and int getters return the field unchanged. The three isAudit methods compare
 * status, and for the pending case also step, against the class constants to classify the record.
 */
package com.lib.base.model;

public class UserApproveInfoModel extends BaseModel {

    /**
     * 审核中
     */
    public static final int STATUS_AUDIT_PENDING = 0;
    /**
     * 驳回
     */
    public static final int STATUS_AUDIT_REJECT = 1;
    /**
     * 通过
     */
    public static final int STATUS_AUDIT_PASS = 2;

    /**
     * (主要与审核表上的status搭配)步骤为1，基础资料；
     */
    public static final int STEP_BASE_INFO = 1;
    /**
     * (主要与审核表上的status搭配)步骤为2，开户；
     */
    public static final int STEP_OPEN_ACCOUNT = 2;
    /**
     * (主要与审核表上的status搭配)步骤为3，绑定银行卡；
     */
    public static final int STEP_BIND_BANK_CARD = 3;
    /**
     * (主要与审核表上的status搭配)步骤为4，保证金下单；
     */
    public static final int STEP_CREATE_DEPOSIT_ORDER = 4;
    /**
     * (主要与审核表上的status搭配)步骤为5，支付；
     */
    public static final int STEP_PAY = 5;

    /**
     * Typed as Object, so this field, addr_street and ext_data are returned by their getters with
     * no null guard or conversion; callers must cast and null-check them.
     */
    public Object addr_address;
    public String addr_area;
    public String addr_city;
    public String addr_province;
    public Object addr_street;
    public String business;
    public String business_license_url;
    /**
     * Int fields such as category, mid, step, id, status and type default to 0 when never set,
     * which cannot be told apart from an explicit 0.
     */
    public int category;

    public String company_name;
    public String create_time;
    public String edit_time;
    public String idcard;
    public int mid;
    public String real_name;
    public String shop_name;
    /**
     * Meant to hold one of the STEP_ constants, 1 to 5; the default 0 matches none of them.
     */
    public int step;
    public int id;

    public Object ext_data;
    public String idcard_front_url;
    public String other_certificate_url;
    /**
     * Compared against the STATUS_AUDIT_ constants, and the default 0 equals STATUS_AUDIT_PENDING.
     */
    public int status;
    public int type;
    /**
     * 证件背面照片url
     */
    public String idcard_back_url;
    public String idcard_front_base64;

    public Object getAddr_address() {
        return addr_address;
    }

    /**
     * Same null-to-empty pattern as the other String getters, so an empty result cannot tell an
     * unset field from an empty one.
     */
    public String getAddr_area() {
        return addr_area == null ? "" : addr_area;
    }

    public String getAddr_city() {
        return addr_city == null ? "" : addr_city;
    }

    public String getAddr_province() {
        return addr_province == null ? "" : addr_province;
    }

    public Object getAddr_street() {
        return addr_street;
    }

    public String getBusiness() {
        return business == null ? "" : business;
    }

    public String getBusiness_license_url() {
        return business_license_url == null ? "" : business_license_url;
    }

    public int getCategory() {
        return category;
    }

    public String getCompany_name() {
        return company_name == null ? "" : company_name;
    }

    public String getCreate_time() {
        return create_time == null ? "" : create_time;
    }

    public String getEdit_time() {
        return edit_time == null ? "" : edit_time;
    }

    public String getIdcard() {
        return idcard == null ? "" : idcard;
    }

    public int getMid() {
        return mid;
    }

    public String getReal_name() {
        return real_name == null ? "" : real_name;
    }

    public String getShop_name() {
        return shop_name == null ? "" : shop_name;
    }

    public int getStep() {
        return step;
    }

    public int getId() {
        return id;
    }

    public Object getExt_data() {
        return ext_data;
    }

    public String getIdcard_front_url() {
        return idcard_front_url == null ? "" : idcard_front_url;
    }

    public String getOther_certificate_url() {
        return other_certificate_url == null ? "" : other_certificate_url;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Setters store values as given, including null; any null handling happens only in the getters
     * on read.
     */
    public void setAddr_address(Object addr_address) {
        this.addr_address = addr_address;
    }

    public void setAddr_area(String addr_area) {
        this.addr_area = addr_area;
    }

    public void setAddr_city(String addr_city) {
        this.addr_city = addr_city;
    }

    public void setAddr_province(String addr_province) {
        this.addr_province = addr_province;
    }

    public void setAddr_street(Object addr_street) {
        this.addr_street = addr_street;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setBusiness_license_url(String business_license_url) {
        this.business_license_url = business_license_url;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExt_data(Object ext_data) {
        this.ext_data = ext_data;
    }

    public void setIdcard_front_url(String idcard_front_url) {
        this.idcard_front_url = idcard_front_url;
    }

    public void setOther_certificate_url(String other_certificate_url) {
        this.other_certificate_url = other_certificate_url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared after the main getter block but behaves the same way: null becomes an empty string.
     */
    public String getIdcard_back_url() {
        return idcard_back_url == null ? "" : idcard_back_url;
    }

    public String getIdcard_front_base64() {
        return idcard_front_base64 == null ? "" : idcard_front_base64;
    }

    public void setIdcard_back_url(String idcard_back_url) {
        this.idcard_back_url = idcard_back_url;
    }

    public void setIdcard_front_base64(String idcard_front_base64) {
        this.idcard_front_base64 = idcard_front_base64;
    }

    /**
     * True only when status is exactly 2; step is not consulted.
     */
    public boolean isAuditPass() {
        return STATUS_AUDIT_PASS == this.status;
    }

    /**
     * True only when status is exactly 1, whatever the step.
     */
    public boolean isAuditReject() {
        return STATUS_AUDIT_REJECT == this.status;
    }

    /**
     * Unlike the other checks, this one also requires step to equal STEP_PAY. For example, status
     * 0 with step 3 returns false, and so does a fresh object with status 0 and step 0, so a
     * record can pass none of the three checks.
     */
    public boolean isAuditPending() {
        return STATUS_AUDIT_PENDING == this.status && STEP_PAY == this.step;
    }
}
