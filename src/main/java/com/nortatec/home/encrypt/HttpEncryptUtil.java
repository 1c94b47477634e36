package com.nortatec.home.encrypt;

import com.nortatec.lib.basekit.utils.EncryptUtil;
import com.nortatec.lib.network.interfaces.HttpEncryption;

/**
 * "wallet" 接口加解密：AES/CBC/PKCS5Padding + Base64 (EncryptUtil)，请求与响应用同一组 key / iv。
 * <p>
 * The real service's key and iv are not in the source tree. These constants are this project's
 * own; the local server (stubs/localserver/seed.json, "encryptions" → "wallet") holds the same
 * pair. Change both together. The key must be 16, 24 or 32 UTF-8 bytes and the iv 16.
 */
public class HttpEncryptUtil implements HttpEncryption {

    public static final String WALLET_KEY = "LocalWalletKey16";
    public static final String WALLET_IV = "LocalWalletIv016";

    @Override
    public String encrypt(String content) {
        return EncryptUtil.encodeBase64AES(content, WALLET_KEY, WALLET_IV);
    }

    @Override
    public String decrypt(String content) {
        return EncryptUtil.decodBase64AES(content, WALLET_KEY, WALLET_IV);
    }
}
