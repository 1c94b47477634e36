// Stand-in for the Component router's RouterInterceptor (com.xiaojinzi.component, not served by
// any registry): only the members this app uses. An interceptor either calls
// chain.proceed(request) to go on, or does something else (e.g. opens another page) and the
// original navigation stops there.
package com.xiaojinzi.component.impl;

public interface RouterInterceptor {

    void intercept(Chain chain);

    interface Chain {

        RouterRequest request();

        void proceed(RouterRequest request);
    }
}
