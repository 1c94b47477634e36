// Stand-in for the Component router's RouterErrorResult (com.xiaojinzi.component, not served by
// any registry): why a navigation failed.
package com.xiaojinzi.component.impl;

public class RouterErrorResult {

    private final Throwable error;

    public RouterErrorResult(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
