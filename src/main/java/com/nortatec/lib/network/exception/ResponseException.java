/*
 * Unchecked exception that carries a non-zero server response code together with the server's
 * message.
 */
package com.nortatec.lib.network.exception;

/**
 * 服务器返回的非0响应码，经Rx传到onError
 */
public class ResponseException extends RuntimeException {

    public final int code;

    public ResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
