package com.nortatec.lib.network.interfaces;

/**
 * 接口加密方式，按名称注册到HttpOptions (例如 "wallet")。
 * HttpEncryptInterceptor encrypts the request body with it and decrypts the response body.
 */
public interface HttpEncryption {

    /** 加密请求内容 */
    String encrypt(String content);

    /** 解密响应内容 */
    String decrypt(String content);
}
