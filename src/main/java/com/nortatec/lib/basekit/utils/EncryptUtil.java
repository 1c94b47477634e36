/*
 * Encrypts and decrypts text with AES/CBC/PKCS5Padding, using the UTF-8 bytes of the password
 * string as the key and of the iv string as the IV. Ciphertext travels as Base64 text without line
 * breaks. Encryption runs UTF-8 text through AES and then Base64, and decryption reverses those
 * steps. Null content or a null password throws at once, and whitespace-only content returns ""
 * without any cryptography.
 */
package com.nortatec.lib.basekit.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    /**
     * The key bytes must be 16, 24 or 32 long for AES-128, -192 or -256, and the IV must be 16
     * bytes; otherwise init fails. A 16-character ASCII password gives AES-128, while non-ASCII
     * characters take 2–4 bytes each.
     */
    public static String encodeBase64AES(String content, String password, String iv) {
        if (content == null || password == null)
            throw new RuntimeException("请求参数有误");
        //如果内容是空的话，不做加密
        if (content.trim().length() == 0)
            return "";
        try {
            byte[] keyBytes = password.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // iv is not checked up front, so a null value surfaces as the generic encryption
            // exception below.
            byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
            // PKCS5 padding rounds the output up to the next multiple of 16. For example, 5 bytes
            // becomes 16 and 16 bytes becomes 32, which is 44 Base64 characters.
            byte[] result = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return encodeBase64(result);
        } catch (Exception e) {
            // The underlying cause is not chained, so only this message reaches the caller.
            throw new RuntimeException("[AES加密异常]");
        }
    }

    public static String decodBase64AES(String content, String password, String iv) {
        if (content == null || password == null)
            throw new RuntimeException("请求参数有误");
        if (content.trim().length() == 0)
            return "";
        try {
            byte[] keyBytes = password.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
            // Malformed Base64 makes decode throw, and a wrong key or IV usually fails the padding
            // check; both end up as the generic decryption exception.
            byte[] result = cipher.doFinal(decodeBase64(content));
            // Decodes with the platform default charset, which on Android is UTF-8 and so matches
            // the encoding side.
            return new String(result);
        } catch (Exception e) {
            throw new RuntimeException("[AES解密异常]");
        }
    }

    /**
     * 二进制数据编码为BASE64字符串
     *
     * @return String
     */
    public static String encodeBase64(byte[] bytes) {
        // Returns null, not "", for empty input; AES output is always at least 16 bytes, so
        // encryption never hits this case.
        if (bytes == null || bytes.length == 0)
            return null;
        // NO_WRAP produces a single line with no newlines, which the decoder reads with the same
        // flag.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 将BASE64字符串恢复为二进制数据
     *
     * @return byte[]
     */
    public static byte[] decodeBase64(String base64String) {
        if (base64String == null || base64String.length() == 0)
            return null;
        return Base64.decode(base64String, Base64.NO_WRAP);
    }
}
