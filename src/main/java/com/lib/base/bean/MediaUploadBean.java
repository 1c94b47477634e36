/*
 * Carries a list of file paths and a block string for an upload request.
 */
package com.lib.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 上传文件请求 {paths, block}。getPaths never returns null.
 */
public class MediaUploadBean extends BaseBean {

    public List<String> paths;
    public String block;

    public List<String> getPaths() {
        // Returns a fresh empty list on each call while paths is null, so adding to it stores
        // nothing in the bean.
        if (paths == null) return new ArrayList<>();
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String getBlock() {
        if (block == null) return "";
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }
}
