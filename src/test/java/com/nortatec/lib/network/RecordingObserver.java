/*
 * Subclasses ResponseObserver so tests see which of its callbacks fire for an answer and in what
 * order. Every override appends its name to calls, with code and message where it has them, and
 * onSuccess also keeps the data. answered turns true after the first callback of any kind, and
 * tests pass it to HttpTestSupport.await.
 */
package com.nortatec.lib.network;

import com.nortatec.lib.network.observer.ResponseObserver;

import java.util.ArrayList;
import java.util.List;

/** A ResponseObserver as callers write it, recording which callbacks ran with what. */
public class RecordingObserver<T> extends ResponseObserver<T> {

    public final List<String> calls = new ArrayList<>();
    public T data;

    @Override
    public void onSuccess(String msg, T data) {
        // Only onSuccess stores data; onSucceed, which the tests expect right after it, records
        // its name alone.
        this.data = data;
        calls.add("onSuccess");
    }

    @Override
    public void onSucceed(String msg, T data) {
        calls.add("onSucceed");
    }

    @Override
    public void onError(int code, String msg) {
        calls.add("onError " + code + " " + msg);
    }

    @Override
    public void onFailure(int code, String msg) {
        calls.add("onFailure " + code + " " + msg);
    }

    @Override
    public void onFailed(int code, String msg) {
        calls.add("onFailed " + code + " " + msg);
    }

    @Override
    public void onFailure(String msg) {
        calls.add("onFailure " + msg);
    }

    @Override
    public void onError(String msg) {
        calls.add("onError " + msg);
    }

    public boolean answered() {
        return !calls.isEmpty();
    }
}
