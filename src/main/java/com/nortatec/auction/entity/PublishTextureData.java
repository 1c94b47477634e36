/*
 * A named node with an int id and nested child nodes of the same type, forming a tree of any
 * depth.
 */
package com.nortatec.auction.entity;

import com.lib.base.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class PublishTextureData extends BaseBean {

    public int id;
    public String name;
    public List<PublishTextureData> child;

    /**
     * A leaf returns a new, unstored empty list, so adding to it changes nothing.
     */
    public List<PublishTextureData> getChild() {
        return child != null ? child : new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setChild(List<PublishTextureData> child) {
        this.child = child;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
