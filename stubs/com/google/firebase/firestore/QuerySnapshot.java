// Stand-in for Firestore's query result.
package com.google.firebase.firestore;

import java.util.List;

/**
 * Unlike Firestore's QuerySnapshot, this stub is not Iterable; only getDocuments gives its
 * documents.
 */
public class QuerySnapshot {

    private final List<DocumentSnapshot> mDocuments;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        mDocuments = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return mDocuments;
    }
}
