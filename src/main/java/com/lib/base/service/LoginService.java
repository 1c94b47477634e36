/*
 * Contract for logout and for opening the login flow, with and without an explicit Context; calls
 * are annotated for the main thread.
 */
package com.lib.base.service;

import android.content.Context;

import androidx.annotation.MainThread;

/**
 * 登录相关服务
 */
@MainThread
public interface LoginService {

    void logout(String... params);

    void logout(Context context, String... params);

    void toLogin(boolean startNewTask, String... params);

    void toLogin(Context context, boolean startNewTask, String... params);
}
