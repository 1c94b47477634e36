// Stand-in for the Component router's RouterResult (com.xiaojinzi.component, not served by any
// registry): the request as it was made and as it was finally started.
package com.xiaojinzi.component.impl;

public class RouterResult {

    private final RouterRequest originalRequest;
    private final RouterRequest finalRequest;

    public RouterResult(RouterRequest originalRequest, RouterRequest finalRequest) {
        this.originalRequest = originalRequest;
        this.finalRequest = finalRequest;
    }

    public RouterRequest getOriginalRequest() {
        return originalRequest;
    }

    public RouterRequest getFinalRequest() {
        return finalRequest;
    }
}
