// Stand-in for Firestore's CollectionReference: a query over one in-memory collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubTasks;

import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }

    public Task<DocumentReference> add(Object data) {
        // Ids here are 20 hex characters cut from a UUID; Firestore's own ids use 20 letters and
        // digits.
        DocumentReference ref = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        db.write(ref.path, Mapper.toMap(data));
        return StubTasks.complete(ref, null);
    }
}
