/*
 * Error model for routing failures; it adds nothing to ErrorModel's fields.
 */
package com.lib.base.router.model;

import com.lib.base.model.ErrorModel;

/**
 * 路由错误信息
 */
public class RouterErrorModel extends ErrorModel {

    public RouterErrorModel() {
    }
}
