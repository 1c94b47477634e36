// Stand-in for the NetEase NIM IM SDK's NIMClient (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.impl.LocalIM;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    /** Sets up the client; a LoginInfo makes initSDK log in with it. */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        LocalIM.get().config(context, info, options);
    }

    /** config and start at once. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalIM.get().config(context, info, options);
        LocalIM.get().initSDK();
    }

    public static void initSDK() {
        LocalIM.get().initSDK();
    }

    public static void toggleNotification(boolean on) {
        LocalIM.get().toggleNotification(on);
    }

    /** One engine answers for every service interface. */
    public static <T> T getService(Class<T> clazz) {
        LocalIM engine = LocalIM.get();
        if (clazz.isInstance(engine)) {
            return clazz.cast(engine);
        }
        throw new IllegalArgumentException("no service " + clazz.getName());
    }
}
