// Stand-in for Firestore's document reference: reads and writes one document of the store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore mFirestore;
    private final String mCollection;
    private final String mId;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        mFirestore = firestore;
        mCollection = collection;
        mId = id;
    }

    /**
     * Answers with an already completed Task instead of reading from a server or cache later.
     */
    public Task<DocumentSnapshot> get() {
        synchronized (mFirestore) {
            return Tasks.forResult(new DocumentSnapshot(mId, mFirestore.documents(mCollection).get(mId)));
        }
    }

    public Task<Void> set(Map<String, Object> data) {
        synchronized (mFirestore) {
            mFirestore.documents(mCollection).put(mId, new LinkedHashMap<>(data));
        }
        return Tasks.forResult(null);
    }
}
