package com.lib.base.model;

import java.io.Serializable;

/**
 * 接口数据模型基类 (fastjson)。Serializable, as models travel in intent extras.
 */
public class BaseModel implements Serializable {

    public BaseModel() {
    }
}
