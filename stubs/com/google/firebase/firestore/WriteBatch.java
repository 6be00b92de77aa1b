// Stand-in for Firestore's WriteBatch: writes kept until commit, then applied together.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubTasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final List<DocumentReference> refs = new ArrayList<>();
    private final List<Map<String, Object>> data = new ArrayList<>();

    public WriteBatch set(DocumentReference ref, Object object) {
        data.add(Mapper.toMap(object));
        refs.add(ref);
        return this;
    }

    /**
     * Firestore rejects reuse after commit; this batch can be committed again.
     */
    public Task<Void> commit() {
        for (int i = 0; i < refs.size(); i++) refs.get(i).write(data.get(i));
        return StubTasks.complete(null, null);
    }
}
