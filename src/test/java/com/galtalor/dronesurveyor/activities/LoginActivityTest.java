/*
 * Robolectric tests of the log-in screen: live validation and button enabling, a successful
 * log-in, a rejected password and the password-reset link. Each test gets a fresh LoginActivity
 * from open(), and tests that need an account first create one with signUp, which the sign-up
 * tests reuse. Auth results arrive only when idle() runs the main looper, so each assertion on
 * their effects follows an idle call.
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
public class LoginActivityTest {

    private LoginActivity mActivity;

    /**
     * Runs every task queued on the main looper, which is where the auth callbacks are delivered
     * in these tests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int field, String text) {
        ((EditText) mActivity.findViewById(field)).setText(text);
    }

    private boolean shown(int view) {
        return mActivity.findViewById(view).getVisibility() == View.VISIBLE;
    }

    /** Signs a new anonymous user up with this account, as the sign-up screen does, and logs out. */
    static void signUp(String email, String password) {
        // Logging out first makes the sign-up link to a fresh anonymous user rather than one left
        // by an earlier call; the final logout leaves a new anonymous user signed in instead of
        // the new account.
        FirebaseAuthenticationHelper.logout(null, null);
        idle();
        FirebaseAuthenticationHelper.signupWithEmailPassword(email, password, null, null);
        idle();
        FirebaseAuthenticationHelper.logout(null, null);
        idle();
    }

    @Before
    public void open() {
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void validationMessagesFollowTheFieldsAndBackCloses() {
        assertFalse(shown(R.id.validation_login_emailaddress));
        assertFalse(mActivity.findViewById(R.id.btn_login).isEnabled());

        // "pilot" is not a valid address and the password is still empty, so both messages show
        // together.
        type(R.id.txt_login_emailaddress, "pilot");
        assertTrue(shown(R.id.validation_login_emailaddress));
        assertTrue(shown(R.id.validation_login_password));

        type(R.id.txt_login_emailaddress, "pilot@example.com");
        // Five characters fail the password rule and six pass it, so the button turns on only once
        // abc123 is typed.
        type(R.id.txt_login_password, "abc12");
        assertFalse(shown(R.id.validation_login_emailaddress));
        assertTrue(shown(R.id.validation_login_password));
        assertFalse(mActivity.findViewById(R.id.btn_login).isEnabled());

        type(R.id.txt_login_password, "abc123");
        assertFalse(shown(R.id.validation_login_password));
        assertTrue(mActivity.findViewById(R.id.btn_login).isEnabled());

        mActivity.findViewById(R.id.btn_back).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void signedUpAccountLogsInAndClosesTheScreen() {
        signUp("login@example.com", "secret1");
        // This is the anonymous user left by signUp's last logout; a successful log-in must
        // replace it with the account's user.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        type(R.id.txt_login_emailaddress, "login@example.com");
        type(R.id.txt_login_password, "secret1");
        mActivity.findViewById(R.id.btn_login).performClick();
        idle();

        assertTrue(mActivity.isFinishing());
        assertFalse(uid.equals(FirebaseAuthenticationHelper.getFirebaseUser().getUid()));
    }

    @Test
    public void wrongPasswordShowsToastAndTurnsTheButtonsBackOn() {
        signUp("wrong@example.com", "secret1");

        type(R.id.txt_login_emailaddress, "wrong@example.com");
        type(R.id.txt_login_password, "secret2");
        mActivity.findViewById(R.id.btn_login).performClick();
        // While the request is pending the back button is disabled as well, until idle() delivers
        // the failure.
        assertFalse(mActivity.findViewById(R.id.btn_back).isEnabled());
        idle();

        assertEquals("Login failed, please check your email and password", ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.findViewById(R.id.btn_login).isEnabled());
        assertTrue(mActivity.findViewById(R.id.btn_back).isEnabled());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void passwordResetChecksTheAddressThenAsksTheService() {
        signUp("reset@example.com", "secret1");
        View link = mActivity.findViewById(R.id.txt_link_sendpasswordreset);

        type(R.id.txt_login_emailaddress, "reset@");
        link.performClick();
        idle();
        assertEquals("Please enter a valid registered email address", ShadowToast.getTextOfLatestToast());
        // The count of one shows the malformed address produced exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        type(R.id.txt_login_emailaddress, "reset@example.com");
        link.performClick();
        idle();
        assertEquals("Please check your email for further instructions", ShadowToast.getTextOfLatestToast());

        // An address with no account reaches the service and comes back as a failure.
        type(R.id.txt_login_emailaddress, "nobody@example.com");
        link.performClick();
        idle();
        assertEquals("Failed to reset password, please check that the email address is correct", ShadowToast.getTextOfLatestToast());
    }
}
