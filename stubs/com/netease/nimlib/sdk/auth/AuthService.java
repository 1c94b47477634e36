// Stand-in for the NetEase NIM IM SDK's AuthService (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    InvocationFuture<Void> kickOtherClient(OnlineClient client);
}
