// Stand-in for the NetEase NIM IM SDK's MsgAttachment (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
