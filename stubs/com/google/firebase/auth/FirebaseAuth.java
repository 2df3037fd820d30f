// Stand-in for Firebase Auth, which is not served here: an in-memory sign-in service with no
// accounts at start. Each call answers with a real play-services Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth sInstance;

    private final Map<String, FirebaseUser> mAccounts = new HashMap<>();
    private final List<AuthStateListener> mListeners = new CopyOnWriteArrayList<>();
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        setCurrentUser(new FirebaseUser(this, UUID.randomUUID().toString()));
        return Tasks.forResult(() -> mCurrentUser);
    }

    /**
     * Returns an already completed Task, unlike Firebase, whose sign-in finishes later.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = mAccounts.get(email);
        if (user == null || !user.hasPassword(password)) {
            return Tasks.forException(new Exception("The email address or the password is wrong"));
        }
        setCurrentUser(user);
        return Tasks.forResult(() -> user);
    }

    /**
     * No email is sent; the stub only checks that the address has an account.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        if (!mAccounts.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user with this email address"));
        }
        return Tasks.forResult(null);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /**
     * Registering only stores the listener; Firebase also calls a newly added listener once right
     * away, which this stub never does.
     */
    public void addAuthStateListener(AuthStateListener listener) {
        mListeners.add(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        mListeners.remove(listener);
    }

    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (mAccounts.containsValue(user)) {
            return Tasks.forException(new Exception("This user is already linked to an email address"));
        }
        if (mAccounts.containsKey(credential.mEmail)) {
            return Tasks.forException(new Exception("The email address is already in use"));
        }
        if (credential.mPassword.length() < 6) {
            return Tasks.forException(new Exception("The password must be at least 6 characters"));
        }
        user.setCredential(credential);
        mAccounts.put(credential.mEmail, user);
        return Tasks.forResult(() -> user);
    }

    private void setCurrentUser(FirebaseUser user) {
        mCurrentUser = user;
        for (AuthStateListener listener : mListeners) {
            listener.onAuthStateChanged(this);
        }
    }
}
