/*
 * Robolectric tests of the sign-up screen: validation of address, password length and
 * confirmation, linking the start-up anonymous user to a new email account, and the failure toast
 * when the address is taken. Each test opens a fresh SignupActivity after the anonymous sign-in
 * has been delivered, and idle() runs the main looper so auth results arrive before the
 * assertions.
 */
package com.galtalor.dronesurveyor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galtalor.dronesurveyor.R;
import com.galtalor.dronesurveyor.utils.FirebaseAuthenticationHelper;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    private SignupActivity mActivity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets all three fields; the screen's validation reacts to each edit, which the tests read
     * straight after.
     */
    private void fill(String email, String password, String confirmation) {
        ((EditText) mActivity.findViewById(R.id.txt_signup_emailaddress)).setText(email);
        ((EditText) mActivity.findViewById(R.id.txt_signup_password)).setText(password);
        ((EditText) mActivity.findViewById(R.id.txt_signup_password_confirm)).setText(confirmation);
    }

    private boolean shown(int view) {
        return mActivity.findViewById(view).getVisibility() == View.VISIBLE;
    }

    @Before
    public void open() {
        // The start's anonymous sign-in completes before the screen opens.
        idle();
        mActivity = Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    @Test
    public void validationNeedsAnAddressSixCharactersAndTheSameConfirmation() {
        // Five characters fail the length rule even when the confirmation matches, so only the
        // password message shows.
        fill("pilot@example.com", "abc12", "abc12");
        assertTrue(shown(R.id.validation_signup_password));
        assertFalse(shown(R.id.validation_signup_confirm_password));
        assertFalse(mActivity.findViewById(R.id.btn_signup).isEnabled());

        // Secret1 and secret1 differ only in case yet count as a mismatch, so the comparison is
        // case-sensitive.
        fill("pilot@example.com", "Secret1", "secret1");
        assertFalse(shown(R.id.validation_signup_password));
        assertTrue(shown(R.id.validation_signup_confirm_password));
        assertFalse(mActivity.findViewById(R.id.btn_signup).isEnabled());

        fill("pilot@example.com", "secret1", "secret1");
        assertFalse(shown(R.id.validation_signup_confirm_password));
        assertFalse(shown(R.id.validation_signup_emailaddress));
        assertTrue(mActivity.findViewById(R.id.btn_signup).isEnabled());

        mActivity.findViewById(R.id.btn_back).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void signUpLinksTheAnonymousUserAndClosesTheScreen() {
        // Captured before sign-up so the test can check the account was linked to this user rather
        // than created as a new one.
        String anonymousUid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        fill("new@example.com", "secret1", "secret1");
        mActivity.findViewById(R.id.btn_signup).performClick();
        idle();

        assertTrue(mActivity.isFinishing());
        assertEquals(anonymousUid, FirebaseAuthenticationHelper.getFirebaseUser().getUid());
        // Signing in with the new credentials straight after proves the email account exists with
        // this password.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("new@example.com", "secret1").isSuccessful());
    }

    @Test
    public void addressInUseShowsTheFailureToast() {
        // The shared helper from the log-in tests registers the address first, so this sign-up
        // hits an address already in use.
        LoginActivityTest.signUp("taken@example.com", "secret1");

        fill("taken@example.com", "secret2", "secret2");
        mActivity.findViewById(R.id.btn_signup).performClick();
        idle();

        assertEquals("Sign up failed, please try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.findViewById(R.id.btn_signup).isEnabled());
        assertTrue(mActivity.findViewById(R.id.btn_back).isEnabled());
        assertFalse(mActivity.isFinishing());
    }
}
