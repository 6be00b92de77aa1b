// Stand-in for Firebase Cloud Firestore: an in-memory document store seeded from /firestore-seed.json.
package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        // Needs no FirebaseApp; the library's getInstance throws IllegalStateException before one
        // is initialized.
        if (instance == null) {
            instance = new FirebaseFirestore();
            Map<?, ?> seed = new Gson().fromJson(new InputStreamReader(
                    FirebaseFirestore.class.getResourceAsStream("/firestore-seed.json"), StandardCharsets.UTF_8), Map.class);
            for (Map.Entry<?, ?> e : seed.entrySet())
                instance.write((String) e.getKey(), Mapper.toMap(e.getValue()));
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch();
    }

    void write(String path, Map<String, Object> data) {
        // A path with no slash makes substring throw StringIndexOutOfBoundsException; the library
        // rejects bad paths with IllegalArgumentException.
        int i = path.lastIndexOf('/');
        TreeMap<String, Map<String, Object>> docs = collections.get(path.substring(0, i));
        if (docs == null) collections.put(path.substring(0, i), docs = new TreeMap<>());
        docs.put(path.substring(i + 1), data);
    }

    Map<String, Object> read(String path) {
        int i = path.lastIndexOf('/');
        TreeMap<String, Map<String, Object>> docs = collections.get(path.substring(0, i));
        return docs == null ? null : docs.get(path.substring(i + 1));
    }
}
