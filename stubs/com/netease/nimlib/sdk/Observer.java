// Stand-in for the NetEase NIM IM SDK's Observer (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
