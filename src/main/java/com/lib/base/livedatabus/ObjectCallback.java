/*
 * Receives each value that an observer registered through LiveBusUtils gets from the bus.
 */
package com.lib.base.livedatabus;

public interface ObjectCallback {

    void sendEvent(Object object);
}
