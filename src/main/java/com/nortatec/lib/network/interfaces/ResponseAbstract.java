package com.nortatec.lib.network.interfaces;

/**
 * Base of the Retrofit Callback adapters: the three callbacks stay abstract, the throwable
 * translation comes from ResponseListener.
 */
public abstract class ResponseAbstract<T> implements ResponseListener<T> {

    @Override
    public abstract void onSuccess(String msg, T data);

    @Override
    public abstract void onError(int code, String msg);

    @Override
    public abstract void onFailure(String msg);
}
