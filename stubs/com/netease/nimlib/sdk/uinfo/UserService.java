// Stand-in for the NetEase NIM IM SDK's UserService (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** asks the server; the users found are also kept locally */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** the users kept locally */
    List<NimUserInfo> getAllUserInfo();
}
