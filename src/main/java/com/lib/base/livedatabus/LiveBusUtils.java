/*
 * Thin wrapper over LiveEventBus: senders post on the channel named by an action string, and
 * observers get lifecycle-bound delivery through ObjectCallback.
 */
package com.lib.base.livedatabus;

import androidx.lifecycle.LifecycleOwner;

import com.jeremyliao.liveeventbus.LiveEventBus;

public class LiveBusUtils {

    public static void sendEvent(Event event) {
        LiveEventBus.get(event.getAction()).post(event);
    }

    public static void sendEventSingle(Event event) {
        // Posts only the payload, not the Event, so observers on the same action receive a
        // different object type than with sendEvent(Event).
        LiveEventBus.get(event.getAction()).post(event.getData());
    }

    public static void sendEvent(String action, Object data) {
        LiveEventBus.get(action).post(data);
    }

    public static void eventObserverSticky(String action, LifecycleOwner owner, ObjectCallback objectCallback) {
        // Sticky observation also delivers the last value already posted on the channel; a null
        // callback simply drops it.
        LiveEventBus.get(action, Object.class).observeSticky(owner, data -> {
            if (objectCallback != null) {
                objectCallback.sendEvent(data);
            }
        });
    }

    public static void eventObserver(String action, LifecycleOwner owner, ObjectCallback objectCallback) {
        LiveEventBus.get(action, Object.class).observe(owner, data -> {
            if (objectCallback != null) {
                objectCallback.sendEvent(data);
            }
        });
    }
}
