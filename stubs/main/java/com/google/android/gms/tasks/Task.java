package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task (play-services-tasks, which cannot be had here): the
 * stand-in services finish their work at once, so a task is always complete and its listeners run
 * when added.
 */
public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> done(T result) {
        return new Task<T>(result);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /**
     * The activity is ignored; the listener is never tied to its lifecycle.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public boolean isSuccessful() {
        // Never fails here.
        return true;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return null;
    }
}
