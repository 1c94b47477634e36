/*
 * One advertisement entry from the ad query, with public fields and accessors. The String getters
 * turn a null field into an empty string, so callers using getters never see null. Direct reads of
 * the public fields can still return null.
 */
package com.nortatec.main.http.model;

import com.lib.base.model.BaseModel;

public class HomeAdResponseModel extends BaseModel {

    public String cover;

    public int id;

    public String navigate;

    public String params;

    public int position_id;

    public String title;

    public String url;


    public String getCover() {
        return cover == null ? "" : cover;
    }

    public int getId() {
        return id;
    }

    public String getNavigate() {
        return navigate == null ? "" : navigate;
    }

    public String getParams() {
        return params == null ? "" : params;
    }

    public int getPosition_id() {
        return position_id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    /**
     * Setters store values unchanged, including null; the empty-string substitution happens only
     * on read.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNavigate(String navigate) {
        this.navigate = navigate;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPosition_id(int position_id) {
        this.position_id = position_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
