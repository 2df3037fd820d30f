// Stand-in for Firestore's collection: a query over all of its documents.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, new LinkedHashMap<>());
    }
}
