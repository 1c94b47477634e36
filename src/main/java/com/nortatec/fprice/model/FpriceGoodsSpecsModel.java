/*
 * A specification type with an id, a name and a lazily created list of sub-spec options, which
 * callers build up and query with the add, contain and remove helpers. Equality and hashing use
 * only id and name. So two instances with the same id and name are equal whatever their children,
 * and they collide as HashMap keys.
 */
package com.nortatec.fprice.model;

import com.lib.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 商品属性
 */
public class FpriceGoodsSpecsModel extends BaseModel {

    public int id;
    public String name;
    public List<FpriceSubGoodsSpecsModel> children;

    public FpriceGoodsSpecsModel() {
    }

    /**
     * id stays 0 here. Two types built from the same name alone, such as new
     * FpriceGoodsSpecsModel("Color") twice, therefore compare equal.
     */
    public FpriceGoodsSpecsModel(String name) {
        this.name = name;
    }

    /**
     * 添加属性子项
     * @param specsModel 子属性规格
     */
    public void addSubSpecs(FpriceSubGoodsSpecsModel specsModel) {
        // The list is created on the first add. reset sets it back to null, so an add after reset
        // starts a fresh list.
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(specsModel);
    }

    /**
     * 属性是否包含子属性
     * @param specsModel 子属性规格
     * @return true or false
     */
    public boolean containSubSpecs(FpriceSubGoodsSpecsModel specsModel) {
        boolean contain = false;
        if (children == null) {
            return contain;
        }
        // List.contains and List.remove match elements through FpriceSubGoodsSpecsModel.equals, so
        // that method decides what counts as the same option.
        contain = children.contains(specsModel);
        return contain;
    }

    /**
     * 移除子属性
     * @param specsModel 子属性规格
     */
    public boolean removeSubSpecs(FpriceSubGoodsSpecsModel specsModel) {

        if (children == null) {
            return false;
        }

        // Removes only the first matching element and reports whether one was found. A list
        // emptied this way stays non-null.
        return children.remove(specsModel);
    }

    public void reset() {
        children = null;
    }

    public List<FpriceSubGoodsSpecsModel> getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChildren(List<FpriceSubGoodsSpecsModel> children) {
        this.children = children;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes instead of using instanceof keeps subclass instances from ever
        // equalling this type.
        if (o == null || FpriceGoodsSpecsModel.class != o.getClass()) {
            return false;
        }
        FpriceGoodsSpecsModel that = (FpriceGoodsSpecsModel) o;
        return id == that.id && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
