/*
 * A static wrapper around FirebaseAuth for anonymous sign-in, email sign-up by linking a
 * credential, email login, logout and password reset. Every method shares two static fields: the
 * FirebaseAuth instance, which is fetched lazily on first use, and a cached FirebaseUser. The
 * getters fill that cache from getCurrentUser when it is null, and the sign-in callbacks overwrite
 * it. Each operation reports its result asynchronously through optional onSuccess and onFailure
 * Runnables, and each of these may be null. Logout signs out and then starts an anonymous sign-in,
 * so a successful logout still leaves a user signed in.
 */
package com.galtalor.dronesurveyor.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseAuthenticationHelper {
    /**
     * Filled on first use by whichever static method runs first. Every method calls getInstance
     * before using it, so callers never see it null.
     */
    private static FirebaseAuth mFirebaseAuth;
    /**
     * Once set, getFirebaseUser returns this value without asking FirebaseAuth again. It changes
     * only through setFirebaseUser, which the sign-in, link and anonymous-failure paths call.
     */
    private static FirebaseUser mFirebaseUser;

    /**
     * Holds no instance state. Every member is static, so creating an instance changes nothing.
     */
    public FirebaseAuthenticationHelper() {

    }

    public static FirebaseAuth getFirebaseAuth() {
        if (mFirebaseAuth == null) {
            mFirebaseAuth = FirebaseAuth.getInstance();
        }

        return mFirebaseAuth;
    }

    /**
     * Reads getCurrentUser only while the cache is null. If nobody is signed in, it returns null
     * and asks again on the next call.
     */
    public static FirebaseUser getFirebaseUser() {
        if (mFirebaseAuth == null) {
            mFirebaseAuth = FirebaseAuth.getInstance();
        }

        if (mFirebaseUser == null) {
            setFirebaseUser(mFirebaseAuth.getCurrentUser());
        }
        return mFirebaseUser;
    }

    public static void setFirebaseUser(FirebaseUser firebaseUser) {
        mFirebaseUser = firebaseUser;
    }

    /**
     * On success, caches the new anonymous current user. On failure, it clears the cache to null,
     * so a later getFirebaseUser re-reads getCurrentUser. Both Runnables run from the Task
     * completion listener, not before this method returns.
     */
    public static void loginAnonymousUser(final Runnable onSuccess, final Runnable onFailure) {

        if (mFirebaseAuth == null) {
            mFirebaseAuth = FirebaseAuth.getInstance();
        }

        mFirebaseAuth.signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            setFirebaseUser(mFirebaseAuth.getCurrentUser());
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                        } else {
                            setFirebaseUser(null);
                            if (onFailure != null) {
                                onFailure.run();
                            }
                        }
                    }
                });
    }

    /**
     * Turns the current user into an email account by linking a credential, so the user stays the
     * same user and is not replaced. If there is no cached or current user, onFailure runs
     * immediately and Firebase is never called.
     */
    public static void signupWithEmailPassword(String email, String password, final Runnable onSuccess, final Runnable onFailure) {
        if (mFirebaseAuth == null) {
            mFirebaseAuth = FirebaseAuth.getInstance();
        }

        if (mFirebaseUser == null) {
            setFirebaseUser(mFirebaseAuth.getCurrentUser());
        }

        if (mFirebaseUser != null) {
            // Links the email credential to the current (possibly anonymous) user
            AuthCredential authCredential = EmailAuthProvider.getCredential(email, password);
            mFirebaseUser.linkWithCredential(authCredential)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {

                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // A successful task whose result is null still counts as a
                                // failure, and the cached user is left unchanged.
                                AuthResult result = task.getResult();
                                if (result != null) {
                                    setFirebaseUser(result.getUser());
                                    if (onSuccess != null) {
                                        onSuccess.run();
                                    }
                                } else {
                                    if (onFailure != null) {
                                        onFailure.run();
                                    }
                                }
                            } else {
                                if (onFailure != null) {
                                    onFailure.run();
                                }
                            }
                        }
                    });
        } else {
            if (onFailure != null) {
                onFailure.run();
            }
        }
    }

    /**
     * Signs in with email and password. On success, it replaces the cached user with
     * getCurrentUser. On failure, it leaves the cache as it was.
     */
    public static void loginWithEmailPassword(String email, String password, final Runnable onSuccess, final Runnable onFailure) {
        if (mFirebaseAuth == null) {
            mFirebaseAuth = FirebaseAuth.getInstance();
        }

        if (mFirebaseAuth != null) {
            mFirebaseAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {

                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                setFirebaseUser(mFirebaseAuth.getCurrentUser());
                                if (onSuccess != null) {
                                    onSuccess.run();
                                }
                            } else {
                                if (onFailure != null) {
                                    onFailure.run();
                                }
                            }
                        }
                    });
        } else {
            if (onFailure != null) {
                onFailure.run();
            }
        }
    }

    public static void logout(final Runnable onSuccess, final Runnable onFailure) {
        if (mFirebaseAuth == null) {
            mFirebaseAuth = FirebaseAuth.getInstance();
        }

        if (mFirebaseUser == null) {
            setFirebaseUser(mFirebaseAuth.getCurrentUser());
        }

        try {
            // Once signed out, sign back in anonymously
            FirebaseAuth.AuthStateListener listener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                    if (firebaseAuth.getCurrentUser() == null) {
                        mFirebaseAuth.removeAuthStateListener(this);

                        loginAnonymousUser(onSuccess, onFailure);
                    } else {
                        if (onFailure != null) {
                            onFailure.run();
                        }
                    }
                }
            };
            // The listener is registered before signOut so that the sign-out state change is seen.
            mFirebaseAuth.addAuthStateListener(listener);
            mFirebaseAuth.signOut();
        } catch (Exception e) {
            if (onFailure != null) {
                onFailure.run();
            }
        }
    }

    /**
     * Success means Firebase accepted the reset request for that email. The cached user is not
     * read or changed.
     */
    public static void sendPasswordReset(String email, final Runnable onSuccess, final Runnable onFailure) {
        if (mFirebaseAuth == null) {
            mFirebaseAuth = FirebaseAuth.getInstance();
        }

        mFirebaseAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                        } else {
                            if (onFailure != null) {
                                onFailure.run();
                            }

                        }
                    }
                });
    }
}
