package com.nortatec.lib.yum.core;

import java.io.Serializable;

/**
 * 升级包信息: the file name it is saved under and the address it is downloaded from
 */
public class PackageInfo implements Serializable {

    private String name;
    private String url;

    public PackageInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
