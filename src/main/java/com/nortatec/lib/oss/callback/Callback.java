/*
 * Defines how a request reports its outcome: success with its result, or failure with client or
 * service exceptions.
 */
package com.nortatec.lib.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface Callback<Request,Result> {


    void onSuccess(Request request, Result result);

    void onFailure(Request request, ClientException clientException, ServiceException serviceException);

}
