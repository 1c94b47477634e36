package app.base.debounce;

import android.os.SystemClock;
import android.view.View;

import com.lib.base.listener.DebounceOnClickListener;

public final class DebounceClickDefaults {
    /**
     * Rejected clicks are dropped, not queued.
     */
    public static void onClick(DebounceOnClickListener listener, View view) {
        if(listener.onDebounce()) {
            listener.doClick(view);
        }

    }

    // Shifts the click history and accepts the click only if the oldest entry is at least 500 ms old.
    public static boolean onDebounce(DebounceOnClickListener listener) {
        // HINTS is an interface field, so it is static and shared: a click on any listener can
        // block a click on another.
        System.arraycopy(DebounceOnClickListener.HINTS, 1, DebounceOnClickListener.HINTS, 0, DebounceOnClickListener.HINTS.length - 1);
        DebounceOnClickListener.HINTS[DebounceOnClickListener.HINTS.length - 1] = SystemClock.uptimeMillis();
        return DebounceOnClickListener.HINTS[0] <= DebounceOnClickListener.HINTS[DebounceOnClickListener.HINTS.length - 1] - DebounceOnClickListener.DEBOUNCE_TIME;
    }
}
