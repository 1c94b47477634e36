// Part of the stand-in for the app's server (see AppServer): the server side of the app's
// interface encryption. A request with the header "Encrypt-Type: NAME" carries its body as
// Base64 of AES/CBC/PKCS5Padding (key and iv of NAME in seed.json "encryptions", UTF-8 bytes);
// its answer goes back encrypted the same way with the same header.
package localserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Encryption {

    public static final String HEADER = "Encrypt-Type";

    public final String name;
    private final String key;
    private final String iv;

    private Encryption(String name, String key, String iv) {
        this.name = name;
        this.key = key;
        this.iv = iv;
    }

    /** The encryption registered under name in the seed, or null. */
    public static Encryption of(JSONObject seed, String name) {
        JSONObject all = seed.getJSONObject("encryptions");
        JSONObject one = all == null ? null : all.getJSONObject(name);
        if (one == null) return null;
        return new Encryption(name, one.getString("key"), one.getString("iv"));
    }

    public String encrypt(String content) {
        if (content.trim().isEmpty()) return "";
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String content) {
        if (content.trim().isEmpty()) return "";
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(content.trim())), StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}
