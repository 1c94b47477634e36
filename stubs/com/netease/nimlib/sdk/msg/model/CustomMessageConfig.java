// Stand-in for the NetEase NIM IM SDK's CustomMessageConfig (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /** kept in the server's history */
    public boolean enableHistory = true;
    /** kept in the local store */
    public boolean enablePersist = true;
    /** pushed as a notification */
    public boolean enablePush = true;
    /** synced to the account's other devices */
    public boolean enableRoaming = true;
    /** counted as unread by the receiver */
    public boolean enableUnreadCount = true;
}
