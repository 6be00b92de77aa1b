// Stand-in for Firebase Cloud Storage: files kept in a folder on this machine (java.io.tmpdir/minnat-storage).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("java.io.tmpdir"), "minnat-storage"));
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("file:"))
            throw new IllegalArgumentException("Not a link this storage handed out: " + url);
        return new StorageReference(new File(Uri.parse(url).getPath()));
    }
}
