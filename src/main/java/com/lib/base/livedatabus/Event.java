/*
 * Carries an action key and an optional payload for the event bus.
 */
package com.lib.base.livedatabus;

public class Event<T> {

    public String action;
    public T data;

    public Event(String action) {
        this.action = action;
    }

    public Event(String action, T data) {
        this.action = action;
        this.data = data;
    }


    public String getAction() {
        // A null action is reported as an empty string, so getAction never returns null.
        return action == null? "" : action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
