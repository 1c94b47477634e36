/*
 * Holds a version-check result as a serializable bean: the update kind, whether it is forced,
 * display text and the packages to fetch. The two constants name the updateType values; by their
 * comments, type 1 works from incrementPackages and type 2 from fullyPackage. The fields are plain
 * state with no checks, so any field may be null or zero.
 */
package com.nortatec.lib.yum.core;

import java.io.Serializable;
import java.util.List;

/**
 * 版本检查结果
 */
public class VersionInfo implements Serializable {

    /** 热更新: the increment packages (H5 zips) are downloaded, unzipped and applied */
    public static final int UPDATE_TYPE_HOTFIX = 1;
    /** 整包更新: the full package (APK) is offered to the user */
    public static final int UPDATE_TYPE_FULL = 2;

    private String curVersion;
    private String desc;
    private boolean force;
    private PackageInfo fullyPackage;
    private String tips;
    private String updateTime;
    /** 1 热更新, 2 整包更新; any other value means there is nothing to update */
    private int updateType;
    private List<PackageInfo> incrementPackages;

    public VersionInfo() {
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public PackageInfo getFullyPackage() {
        return fullyPackage;
    }

    public void setFullyPackage(PackageInfo fullyPackage) {
        this.fullyPackage = fullyPackage;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * An unset field reads as 0, which matches neither constant, so an object never given a type
     * means there is nothing to update.
     */
    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     */
    public List<PackageInfo> getIncrementPackages() {
        return incrementPackages;
    }

    public void setIncrementPackages(List<PackageInfo> incrementPackages) {
        this.incrementPackages = incrementPackages;
    }
}
