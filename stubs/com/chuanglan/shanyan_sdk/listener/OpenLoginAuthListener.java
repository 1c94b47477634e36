// Stand-in for the ShanYan one-key sign-in SDK (com.chuanglan.shanyan_sdk, not served by any
// registry): only the members this app calls.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
