/*
 * Main-thread contract for opening the main page, fetching user and approval info through
 * callbacks, and uploading files (plain or encrypted) with progress reported to an UploadListener.
 */
package com.lib.base.service;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.lib.base.base.BaseActivity;
import com.lib.base.callback.CommonCallback;
import com.lib.base.callback.CommonCallbackImpl;
import com.lib.base.listener.UploadListener;

@MainThread
public interface MainService {

    /**
     * 使用路由跳转到主页面
     *
     * @param params    可选参数
     * @param clearTop  一个boolean值，表明在跳转前是否要从栈顶清除该主页面以上所有的页面。
     * @param curRouter 当前路由
     */
    void toMainPage(boolean clearTop, int curRouter, boolean... params);

    /**
     * Same as the overload above, with an explicit Context to start from.
     */
    void toMainPage(Context context, boolean clearTop, int curRouter, boolean... params);

    void getUserInfo(BaseActivity baseActivity, @NonNull CommonCallback<Object> callback);

    void getUserApproveInfo(@NonNull BaseActivity baseActivity, CommonCallbackImpl callback);

    /**
     * The listener is annotated non-null, so callers must always supply one.
     */
    void uploadFile(String url, String file, @NonNull UploadListener listener);

    void uploadFileEncrypt(String url, String file, @NonNull UploadListener listener);

}
