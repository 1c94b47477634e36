package com.lib.base.bean;

import java.io.Serializable;

/**
 * 数据Bean基类 (fastjson)。Serializable, as beans travel in intent extras.
 */
public class BaseBean implements Serializable {

    public BaseBean() {
    }
}
