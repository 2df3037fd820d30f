// Stand-in for Firebase Auth's user: a uid, with the email credential linked to it, if any.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final FirebaseAuth mAuth;
    private final String mUid;
    private AuthCredential mCredential;

    FirebaseUser(FirebaseAuth auth, String uid) {
        mAuth = auth;
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return mAuth.link(this, credential);
    }

    void setCredential(AuthCredential credential) {
        mCredential = credential;
    }

    boolean hasPassword(String password) {
        return mCredential.mPassword.equals(password);
    }
}
