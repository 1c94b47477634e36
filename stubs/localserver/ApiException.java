// Part of the stand-in for the app's server (see AppServer): a refusal answered with a non-zero
// code and its message in the ResponseModel envelope.
package localserver;

public class ApiException extends Exception {

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
