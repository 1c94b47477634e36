package com.lib.base.router.interceptor;

/**
 * 拦截器配置
 */
public class InterceptorConfig {
    /**
     * 用户登录
     */
    public static final String USER_LOGIN = "user.login";
}
