// Stand-in for Firestore's DocumentSnapshot: a read of one document, copied out on access.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Lacks getData, getString and getReference, which the library's class has.
 */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Object get(String field) {
        return data == null ? null : Mapper.encode(data.get(field));
    }

    Object value(String field) {
        return data.get(field);
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : type.cast(Mapper.decode(data, type));
    }
}
