/*
 * Robolectric tests of the services behind the account screens: logout, the pro check driven by
 * Firestore documents, and analytics events sent to Firebase and Segment. Tests that need the
 * start-up anonymous user first idle the main looper, because auth and Firestore results arrive
 * there.
 */
package com.galtalor.dronesurveyor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.galtalor.dronesurveyor.R;
import com.galtalor.dronesurveyor.activities.LoginActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Log out, the pro check and analytics: the services behind the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutSignsBackInAnonymouslyAndSucceedsOnce() {
        idle();
        String before = FirebaseAuthenticationHelper.getFirebaseUser().getUid();
        // Counters live in an array because the lambdas can only capture effectively final
        // variables; index 0 counts successes and index 1 failures.
        int[] calls = {0, 0};

        FirebaseAuthenticationHelper.logout(() -> calls[0]++, () -> calls[1]++);
        idle();

        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        String after = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A different uid after logout shows a new anonymous user was signed in, and the helper's
        // cached user matches the auth instance.
        assertNotEquals(before, after);
        assertEquals(after, FirebaseAuthenticationHelper.getFirebaseUser().getUid());
    }

    private static String checkForPro() {
        // Each of the four callbacks stores its own label, so the result names which branch
        // CheckFroPro took, or stays null if none ran.
        String[] outcome = {null};
        new ProChecker().CheckFroPro(() -> outcome[0] = "pro", () -> outcome[0] = "no pro",
                () -> outcome[0] = "purchases off", () -> outcome[0] = "error");
        idle();
        return outcome[0];
    }

    private static void setDocument(String path, Object... fieldsAndValues) {
        Map<String, Object> data = new HashMap<>();
        // Arguments are read as name and value pairs: even indexes are field names and odd ones
        // their values, so the count must be even.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            data.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        FirebaseFirestore.getInstance().document(path).set(data);
    }

    @Test
    public void proCheckFollowsThePurchaseSwitchAndTheUsersSettings() {
        idle();
        String uid = FirebaseAuthenticationHelper.getFirebaseUser().getUid();
        String appSettings = "app_settings/doYhU4vkJHhKmjjwsTOl";

        setDocument(appSettings, "purchase_pro_enabled", false);
        setDocument("user_settings/a", "user_id", uid, "pro_enabled", true);
        // With purchases switched off the answer is purchases off even though this user's settings
        // enable pro.
        assertEquals("purchases off", checkForPro());

        setDocument(appSettings, "purchase_pro_enabled", true);
        assertEquals("pro", checkForPro());

        setDocument("user_settings/a", "user_id", uid, "pro_enabled", false);
        assertEquals("no pro", checkForPro());

        // A settings document for another user leaves the current user without pro.
        setDocument("user_settings/a", "user_id", "someone-else", "pro_enabled", true);
        assertEquals("no pro", checkForPro());

        FirebaseAuth.getInstance().signOut();
        // With no signed-in user and the helper's cached user cleared, the check ends in the error
        // branch.
        FirebaseAuthenticationHelper.setFirebaseUser(null);
        assertEquals("error", checkForPro());
    }

    @Test
    public void screenTapsAndBundlesReachBothBackends() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        Analytics segment = Analytics.with(RuntimeEnvironment.getApplication());
        // The analytics objects record events in lists held by their singletons, so clearing them
        // makes the indexes below start at 0.
        firebase.loggedEvents.clear();
        segment.trackedEvents.clear();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_back).performClick();
        assertEquals("on_tap_login_btn_back", firebase.loggedEvents.get(0).getKey());
        // A tap reaches Firebase with a null bundle and Segment with empty properties under the
        // same event name.
        assertNull(firebase.loggedEvents.get(0).getValue());
        assertEquals("on_tap_login_btn_back", segment.trackedEvents.get(0).getKey());
        assertEquals(0, segment.trackedEvents.get(0).getValue().size());

        Bundle bundle = new Bundle();
        bundle.putString("aircraft", "simulated");
        bundle.putInt("waypoints", 3);
        new AnalyticsService(firebase, segment).logEvent("mission_started", bundle);
        // The bundle goes to Firebase as is, while Segment gets one property per bundle key, two
        // here.
        assertEquals(bundle, firebase.loggedEvents.get(1).getValue());
        Properties properties = segment.trackedEvents.get(1).getValue();
        assertEquals("mission_started", segment.trackedEvents.get(1).getKey());
        assertEquals("simulated", properties.get("aircraft"));
        assertEquals(3, properties.get("waypoints"));
        assertEquals(2, properties.size());
    }
}
