/*
 * Holds a user's account and merchant details as two nested data objects, with the account also
 * carrying a list of role objects. Every class exposes public fields alongside getters and
 * setters, so values can be read either way, but only the getters change what comes back. Most
 * String getters turn a null field into an empty string, int fields read 0 until set, and setters
 * store whatever they are given, including null.
 */
package com.lib.base.bean;

import java.util.ArrayList;

public class AppUserInfo extends BaseBean {

    /**
     * May be null; getAccount returns it unchanged, so callers must check before reading account
     * fields.
     */
    public AccountBean account;
    /**
     * May be null; getMerchant returns it unchanged, with no empty substitute.
     */
    public MerchantBean merchant;

    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantBean merchant) {
        this.merchant = merchant;
    }

    /**
     * One role entry inside AccountBean.roles; its String getters give "" for unset fields and its
     * ints give 0.
     */
    public static class RolesBean extends BaseBean {

        public String create_time;
        public String edit_time;
        public int id;
        public String name;
        public String remarks;
        public String sign;
        public int sortby;
        public int status;
        public String template;
        public int business_type_id;

        public int getBusiness_type_id() {
            return business_type_id;
        }

        public String getCreate_time() {
            // Reading the public field directly still yields null; only this getter maps null to
            // "".
            if (create_time == null) return "";
            return create_time;
        }

        public String getEdit_time() {
            if (edit_time == null) return "";
            return edit_time;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            if (name == null) return "";
            return name;
        }

        public String getRemarks() {
            if (remarks == null) return "";
            return remarks;
        }

        public String getSign() {
            if (sign == null) return "";
            return sign;
        }

        public int getSortby() {
            return sortby;
        }

        public int getStatus() {
            return status;
        }

        public String getTemplate() {
            if (template == null) return "";
            return template;
        }

        public void setBusiness_type_id(int business_type_id) {
            this.business_type_id = business_type_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setEdit_time(String edit_time) {
            this.edit_time = edit_time;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Stores null as given; getName then reports it as "".
         */
        public void setName(String name) {
            this.name = name;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSortby(int sortby) {
            this.sortby = sortby;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTemplate(String template) {
            this.template = template;
        }
    }

    public static class AccountBean extends BaseBean {

        /**
         * Stays null until set; getRoles hides that from readers but setRoles is the only way to
         * store a list.
         */
        public ArrayList<RolesBean> roles;
        public int id;
        public int uid;
        public String name;
        public String phone;
        public String wechat;
        public String nick_name;
        public String avatar;
        public int mid;
        public String password;
        public int is_main;
        public String ext_data;
        public int status;
        public String push_alias;
        public String easeAcountUser;
        public String easeAcountPass;
        public String accessToken;
        public String userToken;

        public String getAccessToken() {
            // A missing value reads as "", so an empty check on this getter covers both null and
            // empty.
            if (accessToken == null) return "";
            return accessToken;
        }

        public String getAvatar() {
            if (avatar == null) return "";
            return avatar;
        }

        public String getEaseAcountPass() {
            if (easeAcountPass == null) return "";
            return easeAcountPass;
        }

        public String getEaseAcountUser() {
            if (easeAcountUser == null) return "";
            return easeAcountUser;
        }

        public String getExt_data() {
            if (ext_data == null) return "";
            return ext_data;
        }

        public int getId() {
            return id;
        }

        public int getIs_main() {
            return is_main;
        }

        public int getMid() {
            return mid;
        }

        public String getName() {
            if (name == null) return "";
            return name;
        }

        public String getNick_name() {
            if (nick_name == null) return "";
            return nick_name;
        }

        public String getPassword() {
            // Same null-to-empty rule as the other String getters; the raw field keeps whatever
            // setPassword stored.
            if (password == null) return "";
            return password;
        }

        public String getPhone() {
            if (phone == null) return "";
            return phone;
        }

        public String getPush_alias() {
            if (push_alias == null) return "";
            return push_alias;
        }

        public ArrayList getRoles() {
            // The empty list made for a null field is not stored, so items added to it are lost
            // and the next call returns a fresh empty list; the return type is a raw ArrayList, so
            // callers must cast elements to RolesBean.
            if (roles == null) return new ArrayList<RolesBean>();
            return roles;
        }

        public int getStatus() {
            return status;
        }

        public int getUid() {
            return uid;
        }

        public String getUserToken() {
            if (userToken == null) return "";
            return userToken;
        }

        public String getWechat() {
            if (wechat == null) return "";
            return wechat;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setEaseAcountPass(String easeAcountPass) {
            this.easeAcountPass = easeAcountPass;
        }

        public void setEaseAcountUser(String easeAcountUser) {
            this.easeAcountUser = easeAcountUser;
        }

        public void setExt_data(String ext_data) {
            this.ext_data = ext_data;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_main(int is_main) {
            this.is_main = is_main;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPush_alias(String push_alias) {
            this.push_alias = push_alias;
        }

        /**
         * Replaces the list reference as given; later getRoles calls return this same list object.
         */
        public void setRoles(ArrayList<RolesBean> roles) {
            this.roles = roles;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }
    }

    /**
     * Merchant half of the user info; int fields read 0 until set, and String getters mostly map
     * null to "".
     */
    public static class MerchantBean extends BaseBean {

        public int id;
        public int uid;
        public int type;
        public String name;
        public String company_name;
        public String real_name;
        public String cover;
        public String idcard;
        public String mobile;
        public String wechat;
        public int category;
        public String avatar;
        public int account_status;
        public int account_card_bind;
        public String introduction;
        public String ext_data;
        public int status;
        public int video;
        public int assistant;
        public int auction;
        public String remarks;
        public String create_time;
        public String edit_time;
        public int old_merid;
        public int user_upgrade;
        public int new_merchant;
        public int live_discern;
        public int fixed;
        public int ordinary;
        public int live_id;
        public int live_goods;

        public int getAccount_card_bind() {
            return account_card_bind;
        }

        public int getAccount_status() {
            return account_status;
        }

        public int getAssistant() {
            return assistant;
        }

        public int getAuction() {
            return auction;
        }

        public String getAvatar() {
            // Unlike the other String getters here and AccountBean.getAvatar, this returns the
            // field unchanged, so it can be null.
            return avatar;
        }

        public int getCategory() {
            return category;
        }

        public String getCompany_name() {
            // Null becomes "", so an empty result cannot tell an unset name from an empty one.
            if (company_name == null) return "";
            return company_name;
        }

        public String getCover() {
            if (cover == null) return "";
            return cover;
        }

        public String getCreate_time() {
            if (create_time == null) return "";
            return create_time;
        }

        public String getEdit_time() {
            if (edit_time == null) return "";
            return edit_time;
        }

        public String getExt_data() {
            if (ext_data == null) return "";
            return ext_data;
        }

        public int getFixed() {
            return fixed;
        }

        public int getId() {
            return id;
        }

        public String getIdcard() {
            if (idcard == null) return "";
            return idcard;
        }

        public String getIntroduction() {
            if (introduction == null) return "";
            return introduction;
        }

        public int getLive_discern() {
            return live_discern;
        }

        public int getLive_goods() {
            return live_goods;
        }

        public int getLive_id() {
            return live_id;
        }

        public String getMobile() {
            if (mobile == null) return "";
            return mobile;
        }

        public String getName() {
            if (name == null) return "";
            return name;
        }

        public int getNew_merchant() {
            return new_merchant;
        }

        public int getOld_merid() {
            return old_merid;
        }

        public int getOrdinary() {
            return ordinary;
        }

        public String getReal_name() {
            if (real_name == null) return "";
            return real_name;
        }

        public String getRemarks() {
            if (remarks == null) return "";
            return remarks;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }

        public int getUser_upgrade() {
            return user_upgrade;
        }

        public int getVideo() {
            return video;
        }

        public String getWechat() {
            if (wechat == null) return "";
            return wechat;
        }

        public void setAccount_card_bind(int account_card_bind) {
            this.account_card_bind = account_card_bind;
        }

        public void setAccount_status(int account_status) {
            this.account_status = account_status;
        }

        public void setAssistant(int assistant) {
            this.assistant = assistant;
        }

        public void setAuction(int auction) {
            this.auction = auction;
        }

        /**
         * Stores null as given, and getAvatar passes it straight through, so callers reading the
         * avatar must handle null.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setEdit_time(String edit_time) {
            this.edit_time = edit_time;
        }

        public void setExt_data(String ext_data) {
            this.ext_data = ext_data;
        }

        public void setFixed(int fixed) {
            this.fixed = fixed;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setLive_discern(int live_discern) {
            this.live_discern = live_discern;
        }

        public void setLive_goods(int live_goods) {
            this.live_goods = live_goods;
        }

        public void setLive_id(int live_id) {
            this.live_id = live_id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNew_merchant(int new_merchant) {
            this.new_merchant = new_merchant;
        }

        public void setOld_merid(int old_merid) {
            this.old_merid = old_merid;
        }

        public void setOrdinary(int ordinary) {
            this.ordinary = ordinary;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUser_upgrade(int user_upgrade) {
            this.user_upgrade = user_upgrade;
        }

        public void setVideo(int video) {
            this.video = video;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }
    }


}
