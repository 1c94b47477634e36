package com.lib.base.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Printer;

/**
 * Static entry point for logging; every call is delegated to the shared {@link Printer}.
 * Tag is optional.
 */
public class LogUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    @NonNull
    public static Printer printer = new LogPrinter();

    public static void init() {

    }

    /**
     * Adds new log adapter.
     */
    public static void addLogAdapter(@NonNull LogAdapter adapter) {
        // The adapter goes through Utils.checkNotNull before it reaches the printer.
        printer.addAdapter(Utils.checkNotNull(adapter));
    }

    /**
     * Clear all added log adapters.
     */
    public static void clearLogAdapters() {
        printer.clearLogAdapters();
    }

    /**
     * Uses the given tag for the next log call.
     */
    public static Printer t(@Nullable String tag) {
        // Returns the printer so the tag and a log call can be chained in one expression.
        return printer.t(tag);
    }

    /**
     * General log function that accepts all configurations as parameter
     */
    public static void log(int logLevel, @Nullable String tag, @Nullable String message, @Nullable Throwable throwable) {
        printer.log(logLevel, tag, message, throwable);
    }

    public static void d(@Nullable Object object) {
        printer.d(object);
    }

    public static void d(@NonNull String message, @Nullable Object... args) {
        printer.d(message, args);
    }

    public static void e(@NonNull String message, @Nullable Object... args) {
        // A null throwable lets the message-only form share the printer's throwable overload.
        printer.e(null, message, args);
    }

    public static void e(@Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        printer.e(throwable, message, args);
    }

    public static void w(@NonNull String message, @Nullable Object... args) {
        printer.w(message, args);
    }

    public static void i(@NonNull String message, @Nullable Object... args) {
        printer.i(message, args);
    }

    public static void v(@NonNull String message, @Nullable Object... args) {
        printer.v(message, args);
    }

    public static void wtf(@NonNull String message, @Nullable Object... args) {
        printer.wtf(message, args);
    }

    /**
     * Formats the given json content and print it
     */
    public static void json(@Nullable String json) {
        printer.json(json);
    }

    /**
     * Formats the given json content and print it
     */
    public static void json(@Nullable String tag, @Nullable String json) {
        // The tag has to be set first so that the json call right after picks it up.
        printer.t(tag);
        // With a null tag this prints like the one-argument json.
        printer.json(json);
    }

    /**
     * Formats the given xml content and print it
     */
    public static void xml(@Nullable String xml) {
        printer.xml(xml);
    }
}
