/*
 * Turns a network failure into a user-facing message string. It picks either fixed text or the
 * exception's own message, depending on the exception type.
 */
package app.network.error;

import com.nortatec.lib.network.interfaces.ResponseListener;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public final class ResponseErrorHelper {
    public static String transThrowableMessage(ResponseListener listener, Throwable e) {
        // Timeout, connect and unknown-host are IOException subclasses, so they must be tested
        // before IOException. Any other type, or null, yields an empty string.
        return e instanceof SocketTimeoutException?"请求超时":(e instanceof ConnectException?"连接服务器错误":(e instanceof UnknownHostException?"未找到主机":(e instanceof UnknownError?"网络异常":(e instanceof JSONException?e.getMessage():(e instanceof IOException?e.getMessage():(e instanceof HttpException?e.getMessage():""))))));
    }
}
