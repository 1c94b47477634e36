package com.nortatec.auction.listener;

/**
 * 上传监听
 */

public interface UploadListener<T> {

    /**
     * 返回当前进度
     * @param current 当前序号
     * @param total   总数
     */
    void sendCurrentCount(int current,int total);

    /**
     * 返回上传状态
     * @param code 状态码
     * @param data 返回数据
     */
    void  sendResult(int code, T data);

    /**
     * 返回上传进度
     * @param percentage 进度百分比
     */
    void  sendProgress(int percentage);
}
