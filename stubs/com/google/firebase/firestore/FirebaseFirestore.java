// Stand-in for Cloud Firestore, which is not served here: an in-memory document store, empty at
// start, whose reads answer with real play-services Tasks.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore sInstance;

    /** collection name to document id to the document's fields */
    private final Map<String, Map<String, Map<String, Object>>> mCollections = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseFirestore();
        }
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** documentPath is "collection/id". */
    public DocumentReference document(String documentPath) {
        String[] parts = documentPath.split("/");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid document path: " + documentPath);
        }
        return new DocumentReference(this, parts[0], parts[1]);
    }

    synchronized Map<String, Map<String, Object>> documents(String collection) {
        return mCollections.computeIfAbsent(collection, name -> new LinkedHashMap<>());
    }
}
