/*
 * Receives the SDK's integer status code and result string from OneKeyLogin.
 */
package com.nortatec;

public interface OneKeyLoginCallback {
    void callback(int code, String result);
}
