/*
 * Contract for objects that can start and stop observing, through observe and unObserve.
 */
package com.lib.im.interfaces;

public interface IMObserverInterface {
    void observe();

    void unObserve();
}
