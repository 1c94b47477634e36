/*
 * All four methods do nothing, so a subclass overrides only the events it needs. Results arrive as
 * Object.
 */
package com.lib.base.callback;

/**
 * 空实现，按需覆写
 */
public class CommonCallbackImpl implements CommonCallback<Object> {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailed(int errCode) {
    }

    @Override
    public void onException(Throwable t) {
    }
}
