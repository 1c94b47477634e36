package com.nortatec.lib.network.observer;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;

/**
 * {@link ResponseObserver} that also reports a non-zero server code through
 * {@link #onWarn(int, String)}.
 */
public class ResponseLiveDataObserver<T> extends ResponseObserver<T> {

    @Override
    public void onChanged(Resource<ResponseModel<T>> resource) {
        super.onChanged(resource);
        if (resource != null && resource.isSuccess() && resource.getResource().getCode() != 0) {
            onWarn(resource.getResource().getCode(), resource.getResource().getMessage());
        }
    }

    /** 服务器返回非0响应码 */
    public void onWarn(int code, String msg) {
    }
}
