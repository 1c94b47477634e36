// Stand-in for the NetEase NIM IM SDK's OnlineClient (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/** Another device logged in with the same account. */
public class OnlineClient implements Serializable {
    private final String os;
    private final int clientType;
    private final long loginTime;

    public OnlineClient(String os, int clientType, long loginTime) {
        this.os = os;
        this.clientType = clientType;
        this.loginTime = loginTime;
    }

    public String getOs() {
        return os;
    }

    public int getClientType() {
        return clientType;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
