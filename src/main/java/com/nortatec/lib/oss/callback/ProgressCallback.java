/*
 * Adds abstract progress reporting, as current and total sizes, and an optional error hook that
 * does nothing by default.
 */
package com.nortatec.lib.oss.callback;

public abstract class ProgressCallback<Request,Result> implements Callback<Request,Result> {

    public abstract void onProgress(Request request, long currentSize, long totalSize);

    public void onError(Exception e){}

}
