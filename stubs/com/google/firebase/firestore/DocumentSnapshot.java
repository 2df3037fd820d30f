// Stand-in for Firestore's document snapshot: a copy of a document's fields, or none when it does
// not exist.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final String mId;
    private final Map<String, Object> mData;

    DocumentSnapshot(String id, Map<String, Object> data) {
        mId = id;
        mData = data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data);
    }

    public String getId() {
        return mId;
    }

    public Boolean getBoolean(String field) {
        return (Boolean) mData.get(field);
    }
}
