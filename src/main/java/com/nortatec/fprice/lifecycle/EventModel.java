/*
 * Carries an event code and an optional payload from a view model to its observers. The wrap
 * factories build one with only the defaults, with a code, or with a code and data.
 */
package com.nortatec.fprice.lifecycle;

public final class EventModel<T> {

    /**
     * Defaults to 0, which matches none of the EventConstants codes.
     */
    public int code;
    public T data;

    public static <T> EventModel<T> wrap() {
        return new EventModel<>();
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }


    public static <T> EventModel<T> wrap(int code) {
        EventModel<T> model = new EventModel<>();
        model.setCode(code);
        return model;
    }

    public static <T> EventModel<T> wrap(int code, T data) {
        EventModel<T> model = new EventModel<>();
        model.setCode(code);
        model.setData(data);
        return model;
    }

}
