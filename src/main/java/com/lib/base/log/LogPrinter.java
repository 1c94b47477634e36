/*
 * Formats log calls and passes the resulting text to the registered adapters. Each level method
 * goes through the private log, which takes the one-shot thread-local tag, applies String.format
 * only when arguments are given, and then calls the public log. The public log appends any stack
 * trace, replaces empty text with a placeholder, and offers the text to each adapter whose
 * isLoggable accepts the priority and tag. json and xml pretty-print their input and log it at
 * debug level, or log the parse error at error level. Adapters are added with addAdapter and
 * removed all at once with clearLogAdapters.
 */
package com.lib.base.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Printer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * {@link Printer} behind LogUtils: formats the message and hands it to every adapter that accepts
 * the level and tag. A tag set with {@link #t(String)} applies to the next call on the same thread.
 */
class LogPrinter implements Printer {

    /**
     * Spaces per nesting level when json re-serializes an object or array.
     */
    private static final int JSON_INDENT = 2;

    /**
     * Read and removed by the private log; it stays set if a thread calls t and then never logs.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();

    /**
     * Adapters receive each message in the order they were added.
     */
    private final List<LogAdapter> logAdapters = new ArrayList<>();

    @Override
    public Printer t(String tag) {
        // t(null) is ignored, so any tag already pending on this thread stays in place.
        if (tag != null) {
            localTag.set(tag);
        }
        return this;
    }

    @Override
    public void d(@NonNull String message, @Nullable Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void d(@Nullable Object object) {
        // Arrays are printed element by element through toText instead of as an identity string;
        // no args are passed, so a '%' in the text is never treated as a format specifier.
        log(Log.DEBUG, null, toText(object));
    }

    @Override
    public void e(@NonNull String message, @Nullable Object... args) {
        // Delegates with a null throwable, so no stack trace is appended.
        e(null, message, args);
    }

    @Override
    public void e(@Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void w(@NonNull String message, @Nullable Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void i(@NonNull String message, @Nullable Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void v(@NonNull String message, @Nullable Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void wtf(@NonNull String message, @Nullable Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(@Nullable String json) {
        // Blank input is logged at debug level as a fixed notice instead of being parsed.
        if (json == null || json.trim().isEmpty()) {
            d("Empty/Null json content");
            return;
        }
        String text = json.trim();
        try {
            // The first non-blank character chooses the parser: '{' for an object, '[' for an
            // array; anything else is logged as invalid at error level.
            if (text.startsWith("{")) {
                // Logged as the message with no args, so '%' characters inside the JSON are kept
                // verbatim.
                d(new JSONObject(text).toString(JSON_INDENT));
                return;
            }
            if (text.startsWith("[")) {
                d(new JSONArray(text).toString(JSON_INDENT));
                return;
            }
            e("Invalid Json");
        } catch (JSONException e) {
            // The ternary picks either the exception message alone (no cause), or the cause's
            // message followed by a newline and the input text.
            e(e.getCause() == null ? e.getMessage() : e.getCause().getMessage() + "\n" + text);
        }
    }

    @Override
    public void xml(@Nullable String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            d("Empty/Null xml content");
            return;
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets two-space indentation through this processor-specific key, because OutputKeys
            // defines no standard indent-width property.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter out = new StringWriter();
            // With no stylesheet this is an identity transform: the input is copied to the output
            // and re-serialized with the indent settings.
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
            // Adds a line break after the first '>' only; every later one is left untouched.
            d(out.toString().replaceFirst(">", ">\n"));
        } catch (TransformerException e) {
            e(e.getCause() == null ? e.getMessage() : e.getCause().getMessage() + "\n" + xml);
        }
    }

    @Override
    public synchronized void log(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable throwable) {
        String text = message;
        if (throwable != null) {
            String trace = Log.getStackTraceString(throwable);
            // Example: message "load failed" plus an exception gives "load failed : <trace>"; a
            // null or empty message gives only the trace.
            text = text == null || text.isEmpty() ? trace : text + " : " + trace;
        }
        if (text == null || text.isEmpty()) {
            text = "Empty/NULL log message";
        }
        // An adapter that rejects the priority or tag is skipped; if no adapters are registered,
        // the message goes nowhere.
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, text);
            }
        }
    }

    @Override
    public void clearLogAdapters() {
        logAdapters.clear();
    }

    @Override
    public void addAdapter(@NonNull LogAdapter adapter) {
        // Rejects null when it is added, so the loop in log never meets a null adapter.
        logAdapters.add(Utils.checkNotNull(adapter));
    }

    /**
     * Uses the same monitor as the public log and enters it re-entrantly. A null or empty args
     * array skips String.format, so a lone message such as "100%" is logged as written.
     */
    private synchronized void log(int priority, @Nullable Throwable throwable, @NonNull String msg, @Nullable Object... args) {
        String tag = localTag.get();
        if (tag != null) {
            localTag.remove();
        }
        String message = args == null || args.length == 0 ? msg : String.format(msg, args);
        log(priority, tag, message, throwable);
    }

    /**
     * Object[] uses deepToString so that nested arrays print their contents, e.g. {{1,2}} gives
     * "[[1, 2]]". Each primitive array type needs its own Arrays.toString overload, and the final
     * cast can only meet double[] because every other array kind is checked first.
     */
    private static String toText(Object object) {
        if (object == null) {
            return "null";
        }
        if (!object.getClass().isArray()) {
            return object.toString();
        }
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        }
        if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        }
        if (object instanceof boolean[]) {
            return Arrays.toString((boolean[]) object);
        }
        if (object instanceof byte[]) {
            return Arrays.toString((byte[]) object);
        }
        if (object instanceof char[]) {
            return Arrays.toString((char[]) object);
        }
        if (object instanceof short[]) {
            return Arrays.toString((short[]) object);
        }
        if (object instanceof float[]) {
            return Arrays.toString((float[]) object);
        }
        return Arrays.toString((double[]) object);
    }
}
