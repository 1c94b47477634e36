/*
 * Holds one request encryption type name, which is set by the constructor or the static factory
 * and read back through getName.
 */
package com.nortatec.lib.network.constant;

/**
 * <p>Title:HttpEncryptType<／p>
 * <p>Description: 接口加密类型<／p>
 */
public class HttpEncryptType {

    public String name;

    public HttpEncryptType(String name) {
        this.name = name;
    }

    public static HttpEncryptType newInstance(String name) {
        return new HttpEncryptType(name);
    }

    public String getName() {
        return name;
    }

}
