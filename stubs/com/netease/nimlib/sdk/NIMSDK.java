// Stand-in for the NetEase NIM IM SDK's NIMSDK (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

import com.netease.nimlib.impl.LocalIM;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserService;

public class NIMSDK {

    public static AuthService getAuthService() {
        return LocalIM.get();
    }

    public static AuthServiceObserver getAuthServiceObserve() {
        return LocalIM.get();
    }

    public static MsgService getMsgService() {
        return LocalIM.get();
    }

    public static MsgServiceObserve getMsgServiceObserve() {
        return LocalIM.get();
    }

    public static UserService getUserService() {
        return LocalIM.get();
    }
}
