/*
 * Robolectric test of the first screens: it checks the application class, finds the launcher
 * activity from the manifest's launch intent and lets the start-up sign-in finish. It then follows
 * the go-fly button to MainActivity and that screen's buttons to the log-in and sign-up screens,
 * and ends with the launcher's back button closing it. Robolectric only records started
 * activities, so each next screen is built by hand from the recorded intent.
 */
package com.galtalor.dronesurveyor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galtalor.dronesurveyor.activities.LoginActivity;
import com.galtalor.dronesurveyor.activities.MainActivity;
import com.galtalor.dronesurveyor.activities.SignupActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does: the launcher activity that the manifest names, in the
 * application that it names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensWithAnonymousUserAndLeadsToTheAccountScreens() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof DroneSurveyorApplication);

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertNotNull(launch);
        // Resolving the class from the intent's component by reflection lets the test follow
        // whichever activity the manifest marks as launcher without naming it.
        Class<? extends Activity> launcherClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
        // Running the queued main-looper work delivers the result of the anonymous sign-in started
        // in the application's onCreate; without it the current user could still be null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        launcher.findViewById(R.id.btn_preflight_gofly).performClick();
        Intent goFly = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), goFly.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, goFly).setup().get();
        main.findViewById(R.id.btn_main_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_main_signup).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        launcher.findViewById(R.id.btn_preflight_back).performClick();
        assertTrue(launcher.isFinishing());
    }
}
