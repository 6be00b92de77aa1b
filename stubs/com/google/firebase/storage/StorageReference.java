// Stand-in for Firebase Cloud Storage's StorageReference: one file under the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubTasks;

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
        return new UploadTask(StubTasks.complete(new UploadTask.TaskSnapshot(Uri.fromFile(file)), error));
    }

    public Task<Void> delete() {
        // A missing file fails with FileNotFoundException here, whereas Firebase Storage reports a
        // StorageException.
        return StubTasks.complete(null, file.delete() ? null : new FileNotFoundException("Object does not exist at location: " + file));
    }
}
