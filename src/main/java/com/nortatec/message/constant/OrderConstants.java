/*
 * Holds an integer order status code for the message module.
 */
package com.nortatec.message.constant;

public interface OrderConstants {

    /**
     * 组货中
     */
    int ORDER_STATUS_ASSEMBLING = 8;
}
