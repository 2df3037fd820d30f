// Stand-in for Firestore's query: the documents of one collection whose fields equal the given values.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore mFirestore;
    final String mCollection;
    private final Map<String, Object> mEquals;

    Query(FirebaseFirestore firestore, String collection, Map<String, Object> equals) {
        mFirestore = firestore;
        mCollection = collection;
        mEquals = equals;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> equals = new LinkedHashMap<>(mEquals);
        equals.put(field, value);
        return new Query(mFirestore, mCollection, equals);
    }

    /**
     * Matches come in the order documents were first written, not sorted by document ID as
     * Firestore returns them by default, and the Task is already complete.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> matches = new ArrayList<>();
        synchronized (mFirestore) {
            for (Map.Entry<String, Map<String, Object>> document : mFirestore.documents(mCollection).entrySet()) {
                boolean match = true;
                for (Map.Entry<String, Object> condition : mEquals.entrySet()) {
                    match &= Objects.equals(document.getValue().get(condition.getKey()), condition.getValue());
                }
                if (match) {
                    matches.add(new DocumentSnapshot(document.getKey(), document.getValue()));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(matches));
    }
}
