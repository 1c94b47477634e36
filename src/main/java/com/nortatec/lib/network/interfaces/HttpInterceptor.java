package com.nortatec.lib.network.interfaces;

import okhttp3.Interceptor;

/**
 * 项目自己的http拦截器
 */
public interface HttpInterceptor extends Interceptor {
}
