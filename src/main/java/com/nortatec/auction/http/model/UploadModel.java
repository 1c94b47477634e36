/*
 * Bean holding upload file paths and a scene text; getters return a new empty list or empty string
 * when unset, so callers never receive null.
 */
package com.nortatec.auction.http.model;

import com.lib.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class UploadModel extends BaseModel {

    public List<String> file;
    public String scene;


    public List<String> getFile() {
        if (file == null){
            return new ArrayList<>();
        }
        return file;
    }

    public String getScene() {
        if (scene == null){
            return "";
        }
        return scene;
    }

    public void setFile(List<String> file) {
        this.file = file;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

}
