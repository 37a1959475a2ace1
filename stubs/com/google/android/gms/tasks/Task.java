// Stand-in for Play Services' Task: holds a result or a failure. Listeners are called on the main
// looper after the call that adds them returns, never inside it.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final boolean successful;

    private Task(T result, boolean successful) {
        this.result = result;
        this.successful = successful;
    }

    public static <T> Task<T> success(T result) { return new Task<T>(result, true); }

    public static <T> Task<T> failure() { return new Task<T>(null, false); }

    public boolean isSuccessful() { return successful; }

    public T getResult() { return result; }

    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { listener.onComplete(Task.this); }
        });
        return this;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<T> listener) {
        if (successful) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() { listener.onSuccess(result); }
            });
        }
        return this;
    }
}
