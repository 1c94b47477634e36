/*
 * Round-trips a JSON string through EncryptUtil's Base64 AES encode and decode with a fixed
 * 16-character key and IV, and checks that a wrong key on decode, or a key of the wrong length on
 * encode, ends in a RuntimeException.
 */
package com.nortatec.lib.basekit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AES/CBC cipher that the "wallet" request encryption rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptUtilTest {

    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void roundTripGivesBackTheText() {
        String cipher = EncryptUtil.encodeBase64AES("{\"type\":\"SH\"}", KEY, IV);
        // The ciphertext differs from the text, so the round trip below cannot pass by handing
        // back its input.
        assertNotEquals("{\"type\":\"SH\"}", cipher);
        assertEquals("{\"type\":\"SH\"}", EncryptUtil.decodBase64AES(cipher, KEY, IV));
    }

    @Test
    public void wrongKeyOrBadKeyLengthFails() {
        String cipher = EncryptUtil.encodeBase64AES("wallet", KEY, IV);
        // A different key of the right length fails on decode, and a 5-character key already fails
        // on encode.
        assertThrows(RuntimeException.class, () -> EncryptUtil.decodBase64AES(cipher, "ffffffffffffffff", IV));
        assertThrows(RuntimeException.class, () -> EncryptUtil.encodeBase64AES("wallet", "short", IV));
    }
}
