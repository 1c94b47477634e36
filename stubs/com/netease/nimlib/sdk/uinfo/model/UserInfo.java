// Stand-in for the NetEase NIM IM SDK's UserInfo (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();
}
