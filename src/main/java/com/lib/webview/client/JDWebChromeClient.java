/*
 * Extends the file-chooser client with two overrides that both return true to consume the event.
 * Console messages are logged under "WebView Console", but only at ERROR level, each with its
 * source, line and text. JS alerts are shown in an AlertDialog built from the weakly held Context.
 * The dialog resolves the page's JsResult on both confirm and cancel.
 */
package com.lib.webview.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.lib.webview.R;

import java.lang.ref.WeakReference;

public class JDWebChromeClient extends FileChoiceWebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
        // The built text looks like "-->", then labelled lines for the source file, the line
        // number and the message.
        StringBuilder messageBuilder = new StringBuilder("-->");
        messageBuilder.append("\n文件: ").append(consoleMessage.sourceId());
        messageBuilder.append("\n行号: ").append(consoleMessage.lineNumber());
        messageBuilder.append("\n输出内容: ").append(consoleMessage.message());
        // Only ERROR is logged; every other level is built and then discarded.
        switch (level) {
            case TIP:
                break;
            case LOG:
                break;
            case WARNING:
                break;
            case ERROR:
                Log.e("WebView Console", messageBuilder.toString());
                break;
            case DEBUG:
                break;
            default:
                break;
        }
        // Returning true marks the message as handled, so the WebView does not log it itself.
        return true;
    }

    public WeakReference<Context> contextWeakReference;

    public JDWebChromeClient(Context context) {
        super();
        // A null context leaves the reference unset, and getContext then returns null.
        if (context != null) {
            contextWeakReference = new WeakReference<>(context);
        }
    }

    public Context getContext() {
        if (contextWeakReference != null && contextWeakReference.get() != null)
            return contextWeakReference.get();
        return null;
    }

    /**
     * JSAlert
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The dialog completes JsResult, so the alert is handled here.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.prompt).setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming releases the page's blocked alert() call.
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling through back or an outside tap must also resolve the result,
                        // or the page's script stays blocked.
                        result.cancel();
                    }
                }).show();
        // True tells the WebView not to show its own alert dialog.
        return true;
    }

}
