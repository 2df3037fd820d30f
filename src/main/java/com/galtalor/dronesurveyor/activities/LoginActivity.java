/*
 * Drives an email-and-password login screen and also offers a password-reset link. Two text
 * watchers copy each field into a cached string, refresh the inline validation messages and enable
 * the login button only when both cached values pass their checks. A tap on login locks both
 * buttons and hands the cached strings to FirebaseAuthenticationHelper; its success callback
 * closes the screen, and its failure callback shows a toast and unlocks the buttons. The reset
 * link uses only the cached email, and only when it is well formed.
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
import com.galtalor.dronesurveyor.R;
import com.galtalor.dronesurveyor.utils.AnalyticsService;
import com.galtalor.dronesurveyor.utils.FirebaseAuthenticationHelper;
import com.segment.analytics.Analytics;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Latest text of each field, cached by the watchers; they start as "" so the checks on the
     * other field never see null before the user types.
     */
    private String mStringEmailAddress = "";
    private String mStringPassword = "";

    private EditText mFieldEmailAddress;
    private EditText mFieldEmailPassword;
    private Button mButtonLogin;
    private Button mButtonBack;
    private TextView mForgotPasswordLink;
    private TextView mEmailAddressValidation;
    private TextView mPasswordValidation;

    private AnalyticsService mAnalytics;

    private final boolean isValidEmail(CharSequence targetCharSequence) {
        if (targetCharSequence == null)
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(targetCharSequence).matches();
    }

    /**
     * Only length counts, not content: "abc12" (5 chars) fails and "abc123" (6) passes.
     */
    private final boolean isValidPassword(String targetString) {
        if (targetString == null)
            return false;

        return targetString.length() >= 6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Every analytics event from this screen goes through this one wrapper, which is given
        // both a Firebase Analytics instance and a Segment instance.
        mAnalytics = new AnalyticsService(FirebaseAnalytics.getInstance(this),
                Analytics.with(this));

        mButtonLogin = findViewById(R.id.btn_login);
        mButtonBack = findViewById(R.id.btn_back);
        mForgotPasswordLink = findViewById(R.id.txt_link_sendpasswordreset);
        mEmailAddressValidation = findViewById(R.id.validation_login_emailaddress);
        mPasswordValidation = findViewById(R.id.validation_login_password);

        // Hidden until the first edit, so a fresh, empty form is not flagged.
        mEmailAddressValidation.setVisibility(View.GONE);
        mPasswordValidation.setVisibility(View.GONE);

        // Starts disabled; only the two watchers below can enable it.
        mButtonLogin.setEnabled(false);

        mFieldEmailAddress = findViewById(R.id.txt_login_emailaddress);
        mFieldEmailPassword = findViewById(R.id.txt_login_password);
        mButtonLogin.setOnClickListener(this);
        mButtonBack.setOnClickListener(this);
        mForgotPasswordLink.setOnClickListener(this);

        // Each change re-caches the email and re-judges the button against the cached password, so
        // a valid email alone keeps the button disabled while the password is still "".
        mFieldEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStringEmailAddress = mFieldEmailAddress.getText().toString();
                handleValidationMessages();

                if (isValidEmail(mStringEmailAddress) && isValidPassword(mStringPassword)){
                    mButtonLogin.setEnabled(true);
                }else{
                    mButtonLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirror of the email watcher; the two must apply the same condition, or the button state
        // would depend on which field was edited last.
        mFieldEmailPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStringPassword = mFieldEmailPassword.getText().toString();
                handleValidationMessages();

                if (isValidEmail(mStringEmailAddress) && isValidPassword(mStringPassword)){
                    mButtonLogin.setEnabled(true);
                }else{
                    mButtonLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks both cached strings on every edit, so typing the first email character also reveals
     * the password message, because the cached "" is shorter than 6.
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
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login:
                mAnalytics.logEvent("on_tap_login_btn_login", null);

                // Both buttons stay locked while the request is pending, so a second login can't
                // be sent; only the failure callback unlocks them.
                mButtonLogin.setEnabled(false);
                mButtonBack.setEnabled(false);

                FirebaseAuthenticationHelper.loginWithEmailPassword(
                        mStringEmailAddress,
                        mStringPassword,
                        () -> {
                            // success
                            mAnalytics.logEvent("login_successful", null);

                            // On success the screen closes, returning to whichever activity opened
                            // it.
                            finish();
                        }, () -> {
                            mAnalytics.logEvent("login_failed", null);

                            // failure
                            showToast("Login failed, please check your email and password");
                            // Unlocked again so the user can correct the fields and retry.
                            mButtonLogin.setEnabled(true);
                            mButtonBack.setEnabled(true);
                        });
                break;

            case R.id.btn_back:
                mAnalytics.logEvent("on_tap_login_btn_back", null);

                finish();
                break;

            case R.id.txt_link_sendpasswordreset:
                mAnalytics.logEvent("on_tap_login_txt_link_sendpasswordreset", null);

                // A reset needs only a well-formed email; an invalid one gets a toast and nothing
                // is sent.
                if (!isValidEmail(mStringEmailAddress)) {
                    showToast("Please enter a valid registered email address");
                } else {
                    FirebaseAuthenticationHelper.sendPasswordReset(
                            mStringEmailAddress,
                            () -> {
                                // success
                                showToast("Please check your email for further instructions");
                            }, () -> {
                                // failure
                                showToast("Failed to reset password, please check that the email address is correct");
                            });
                }
                break;
        }
    }

    /**
     * Posts the toast through runOnUiThread, so it can be called from any thread; the application
     * context keeps the toast independent of this activity's window.
     */
    private void showToast(final String toastMsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
