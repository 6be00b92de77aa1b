// Stand-in for Firestore's DocumentReference: one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubTasks;

public class DocumentReference {
    private final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<Void> set(Object data) {
        // The data is stored at once even when the task then fails offline; a real offline write
        // stays pending instead of failing.
        db.write(path, Mapper.toMap(data));
        return StubTasks.complete(null, null);
    }

    public Task<DocumentSnapshot> get() {
        return StubTasks.complete(new DocumentSnapshot(getId(), db.read(path)), null);
    }

    void write(java.util.Map<String, Object> data) {
        db.write(path, data);
    }
}
