/*
 * Plain data holder for one route, with the full route string, host, path, route type and a
 * parameter map. The fields are public and may be null. The getters never return null: a missing
 * string comes back as "" and a missing map comes back as an empty map.
 */
package com.lib.base.router.model;

import java.util.HashMap;
import java.util.Map;

/**
 *  路由实体
 */
public class RouterModel {
    /**
     * 页面路由信息
     * scheme://host/path
     */
    public String router;

    /**
     * 模块名
     */
    public String host;

    /**
     * 页面名称
     */
    public String path;

    /**
     * 路由类型
     */
    public String routerType;

    /**
     * 参数
     */
    public Map<String, Object> params;

    public RouterModel() {
    }

    public String getHost() {
        return host == null ? "" : host;
    }

    /**
     * When params is null, each call returns a new empty HashMap that is not stored. Entries put
     * into it are lost unless they are passed back through setParams.
     */
    public Map<String, Object> getParams() {
        return params == null ? new HashMap<>() : params;
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    public String getRouter() {
        return router == null ? "" : router;
    }

    public String getRouterType() {
        return routerType == null ? "" : routerType;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public void setRouterType(String routerType) {
        this.routerType = routerType;
    }

    @Override
    public String toString() {
        // Reads the raw fields, not the getters, so unset values print as "null" rather than "".
        return "RouterModel{" +
                "router='" + router + '\'' +
                ", host='" + host + '\'' +
                ", path='" + path + '\'' +
                ", routerType='" + routerType + '\'' +
                ", params=" + params +
                '}';
    }
}
