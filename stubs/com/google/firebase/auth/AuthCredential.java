// Stand-in for Firebase Auth's credential: an email address and a password.
package com.google.firebase.auth;

public class AuthCredential {

    final String mEmail;
    final String mPassword;

    AuthCredential(String email, String password) {
        mEmail = email;
        mPassword = password;
    }
}
