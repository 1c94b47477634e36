/*
 * Holds either a loaded value or the Throwable that prevented it, as produced by the LiveData call
 * adapters.
 */
package com.nortatec.lib.network.calladapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {

    public Throwable error;
    public T resource;

    @NonNull
    public static <T> Resource<T> success(@Nullable T resource) {
        Resource<T> result = new Resource<>();
        result.resource = resource;
        return result;
    }

    @NonNull
    public static <T> Resource failure(@Nullable Throwable error) {
        Resource<Throwable> result = new Resource<>();
        result.error = error;
        return result;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    @Nullable
    public T getResource() {
        return resource;
    }

    public boolean isSuccess() {
        // A success holding null, such as an empty body, does not count as success, and neither
        // does any failure.
        return resource != null && error == null;
    }

}
