/*
 * Data model for the version-check reply, holding the app version, notes, force flag, APK link, H5
 * package info, tip text, update time and update type behind plain getters and setters.
 * UpdateManager reads it and copies its fields into a VersionInfo.
 */
package com.nortatec.update.api;

import com.nortatec.lib.yum.core.PackageInfo;
import com.lib.base.model.BaseModel;

public class VersionResponse extends BaseModel {

    /**
     * Compare with updateType; the value 1 marks a hot update of the H5 package.
     */
    public static final int FORCED_HOT_FIX = 1;

    /**
     * The updateType value 2 marks a full app update through app_download_url.
     */
    public static final int FULL_UPDATE = 2;

    /**
     * 当前版本
     */
    public String curVersion;

    /**
     * 更新说明
     */
    public String desc;

    /**
     * 是否强制更新
     */
    public boolean isForce = true;

    /**
     * app下载地址
     */
    public String app_download_url;

    /**
     * H5包信息
     */
    public PackageInfo h5_package;

    /**
     * 更新文言
     */
    public String tips;

    /**
     * 更新时间
     */
    public String updateTime;

    /**
     * 1.热更新 2.整包更新
     */
    public int updateType;

    public String getApp_download_url() {
        return app_download_url;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the held PackageInfo itself, so UpdateManager's setName on it changes this
     * response's object.
     */
    public PackageInfo getH5_package() {
        return h5_package;
    }

    public String getTips() {
        return tips;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUpdateType() {
        return updateType;
    }

    /**
     * isForce starts as true, so it stays true unless setForce or a parsed value changes it.
     */
    public boolean isForce() {
        return isForce;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setH5_package(PackageInfo h5_package) {
        this.h5_package = h5_package;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
