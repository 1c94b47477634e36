/*
 * Integer codes set in EventModel.code, so observers can tell loading, network-error and
 * empty-data events apart.
 */
package com.nortatec.fprice.lifecycle;

public interface EventConstants {


    /**
     * 显示Loading
     */
    int EVENT_CODE_SHOW_LOADING_DIALOG = 1;
    /**
     * 关闭Loading
     */
    int EVENT_CODE_DISMISS_LOADING_DIALOG = 2;
    /**
     * 网络请求错误
     */
    int EVENT_CODE_NET_ERROR = 3;
    /**
     * 数据为空
     */
    int EVENT_CODE_DATE_EMPTY = 4;
}
