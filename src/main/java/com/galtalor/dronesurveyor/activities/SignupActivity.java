/*
 * Drives a sign-up screen with email, password and confirmation fields. Three text watchers copy
 * their field into a cached string, refresh three inline validation messages, and enable the
 * sign-up button only when the email is well formed, both passwords have at least 6 characters and
 * the two passwords are identical. A tap on sign-up locks both buttons and passes the email and
 * password to FirebaseAuthenticationHelper; success closes the screen, and failure shows a toast
 * and unlocks the buttons.
 */
package com.galtalor.dronesurveyor.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galtalor.dronesurveyor.R;
import com.galtalor.dronesurveyor.utils.AnalyticsService;
import com.galtalor.dronesurveyor.utils.FirebaseAuthenticationHelper;
import com.segment.analytics.Analytics;

public class SignupActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * These start as "" and are only replaced by getText().toString() results, so the equals calls
     * below never receive null.
     */
    private String mStringEmailAddress = "";
    private String mStringPassword = "";
    private String mStringConfirmPassword = "";
    private EditText mFieldEmailAddress;
    private EditText mFieldEmailPassword;
    private EditText mFieldConfirmEmailPassword;
    private Button mButtonSignup;
    private Button mButtonBack;
    private TextView mEmailAddressValidation;
    private TextView mPasswordValidation;
    private TextView mPasswordConfirmationValidation;

    /**
     * The shared auth instance from FirebaseAuthenticationHelper; the current user is read from it
     * in onCreate.
     */
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    private AnalyticsService mAnalytics;

    private final boolean isValidEmail(CharSequence targetCharSequence) {
        if (targetCharSequence == null)
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(targetCharSequence).matches();
    }

    /**
     * Length is the only rule: "abc12" fails and "abc123" passes.
     */
    private final boolean isValidPassword(String targetString) {
        if (targetString == null)
            return false;

        return targetString.length() >= 6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        mAnalytics = new AnalyticsService(FirebaseAnalytics.getInstance(this),
                Analytics.with(this));

        mFirebaseAuth = FirebaseAuthenticationHelper.getFirebaseAuth();

        mFirebaseUser = mFirebaseAuth.getCurrentUser();

        mButtonSignup = findViewById(R.id.btn_signup);
        mButtonBack = findViewById(R.id.btn_back);
        mEmailAddressValidation = findViewById(R.id.validation_signup_emailaddress);
        mPasswordValidation = findViewById(R.id.validation_signup_password);
        mPasswordConfirmationValidation = findViewById(R.id.validation_signup_confirm_password);

        // All three messages stay hidden until the first edit.
        mEmailAddressValidation.setVisibility(View.GONE);
        mPasswordValidation.setVisibility(View.GONE);
        mPasswordConfirmationValidation.setVisibility(View.GONE);

        // Starts disabled; only the watchers enable it, using the four-part condition.
        mButtonSignup.setEnabled(false);

        mFieldEmailAddress = findViewById(R.id.txt_signup_emailaddress);
        mFieldEmailPassword = findViewById(R.id.txt_signup_password);
        mFieldConfirmEmailPassword = findViewById(R.id.txt_signup_password_confirm);
        mButtonSignup.setOnClickListener(this);
        mButtonBack.setOnClickListener(this);

        // All three watchers apply the same condition, so the result does not depend on which
        // field changed last; for example, "secret1" typed in both password fields with a valid
        // email enables the button.
        mFieldConfirmEmailPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStringConfirmPassword = mFieldConfirmEmailPassword.getText().toString();
                handleValidationMessages();

                if (isValidEmail(mStringEmailAddress) && isValidPassword(mStringPassword) && isValidPassword(mStringConfirmPassword) && mStringPassword.equals(mStringConfirmPassword)){
                    mButtonSignup.setEnabled(true);
                }else{
                    mButtonSignup.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Editing the email re-judges all four parts, so a valid email with an empty confirmation
        // still leaves the button disabled.
        mFieldEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStringEmailAddress = mFieldEmailAddress.getText().toString();
                handleValidationMessages();

                if (isValidEmail(mStringEmailAddress) && isValidPassword(mStringPassword) && isValidPassword(mStringConfirmPassword) && mStringPassword.equals(mStringConfirmPassword)){
                    mButtonSignup.setEnabled(true);
                }else{
                    mButtonSignup.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Editing the password after the confirmation re-checks the match: changing "secret1" to
        // "secret12" disables the button until the confirmation is updated.
        mFieldEmailPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStringPassword = mFieldEmailPassword.getText().toString();
                handleValidationMessages();

                if (isValidEmail(mStringEmailAddress) && isValidPassword(mStringPassword) && isValidPassword(mStringConfirmPassword) && mStringPassword.equals(mStringConfirmPassword)){
                    mButtonSignup.setEnabled(true);
                }else{
                    mButtonSignup.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs after every edit and judges all three cached values at once, so an edit to one field
     * can reveal messages for the others.
     */
    protected void handleValidationMessages(){
        if (!isValidEmail(mStringEmailAddress)) {
            mEmailAddressValidation.setVisibility(View.VISIBLE);
        }else {
            mEmailAddressValidation.setVisibility(View.GONE);
        }

        if (!isValidPassword(mStringPassword)) {
            mPasswordValidation.setVisibility(View.VISIBLE);
        }else {
            mPasswordValidation.setVisibility(View.GONE);
        }

        // The comparison is exact and case-sensitive: "Secret1" against "secret1" shows the
        // message, while two empty fields match and keep it hidden.
        if (!mStringPassword.equals(mStringConfirmPassword)) {
            mPasswordConfirmationValidation.setVisibility(View.VISIBLE);
        }else {
            mPasswordConfirmationValidation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_signup:
                mAnalytics.logEvent("on_tap_signup_btn_signup", null);

                // Locked while the request is pending, so a second sign-up can't be sent; only the
                // failure callback unlocks them.
                mButtonSignup.setEnabled(false);
                mButtonBack.setEnabled(false);

                // Only the email and password are sent; the confirmation only gates the button.
                FirebaseAuthenticationHelper.signupWithEmailPassword(mStringEmailAddress, mStringPassword, () -> {
                    // success
                    mAnalytics.logEvent("signup_successful", null);

                    // On success the screen closes, returning to whichever activity opened it.
                    finish();
                }, () -> {
                    mAnalytics.logEvent("signup_failed", null);

                    // failure
                    showToast("Sign up failed, please try again later");
                    // Unlocked so the user can retry.
                    mButtonSignup.setEnabled(true);
                    mButtonBack.setEnabled(true);
                });
                break;

            case R.id.btn_back:
                mAnalytics.logEvent("on_tap_signup_btn_back", null);

                finish();
                break;
        }
    }

    /**
     * Posts through runOnUiThread, so it can be called from any thread.
     */
    private void showToast(final String toastMsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
