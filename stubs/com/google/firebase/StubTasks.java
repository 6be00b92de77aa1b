// Part of the Firebase stand-ins: completes their Tasks on the main looper, as answers from the network arrive.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class StubTasks {
    /** While set, every answer fails with it, as with no network. */
    public static Exception offline;

    public static <T> Task<T> complete(final T result, Exception error) {
        final Exception e = error != null ? error : offline;
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e == null) source.setResult(result);
                else source.setException(e);
            }
        });
        return source.getTask();
    }
}
