// Stand-in for Firebase Cloud Storage's StorageReference: one file under the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public UploadTask putBytes(byte[] bytes) {
        Exception error = null;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            error = e;
        }
        return new UploadTask(complete(new UploadTask.TaskSnapshot(Uri.fromFile(file)), error));
    }

    public Task<Void> delete() {
        return complete(null, file.delete() ? null : new FileNotFoundException("Object does not exist at location: " + file));
    }

    private static <T> Task<T> complete(final T result, final Exception e) {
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
