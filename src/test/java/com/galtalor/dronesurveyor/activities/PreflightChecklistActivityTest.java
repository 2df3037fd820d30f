/*
 * Robolectric tests of the preflight checklist screen against a DJI Aircraft object. connect
 * installs an aircraft with chosen battery, satellite and photo-capacity readings as the SDK's
 * product before the activity is built; waitForTexts polls until the six status texts match, and
 * assertIcons checks each row's drawable. The tests cover all-pass readings with a live change,
 * all-failing readings, and the dialog shown when no aircraft is connected.
 */
package com.galtalor.dronesurveyor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalor.dronesurveyor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dji.common.flightcontroller.FlightMode;
import dji.common.flightcontroller.imu.SensorState;
import dji.sdk.base.BaseProduct;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

@RunWith(RobolectricTestRunner.class)
public class PreflightChecklistActivityTest {

    /**
     * Text and icon ids per row, in the order the expected arrays list them: IMU, compass, sport
     * mode, battery, GPS and SD card.
     */
    private static final int[][] ROWS = {
            {R.id.status_imu_text, R.id.status_imu_image},
            {R.id.status_compass_text, R.id.status_compass_image},
            {R.id.status_sport_text, R.id.status_sport_image},
            {R.id.status_battery_text, R.id.status_battery_image},
            {R.id.status_gps_text, R.id.status_gps_image},
            {R.id.status_sdcard_text, R.id.status_sdcard_image}};

    private PreflightChecklistActivity mActivity;

    @After
    public void disconnect() {
        // The SDK manager is a shared singleton, so clearing its product keeps one test's aircraft
        // from reaching the next.
        DJISDKManager.getInstance().setProduct(null);
    }

    private Aircraft connect(int battery, int satellites, long photos) {
        Aircraft aircraft = new Aircraft();
        aircraft.getBattery().setChargeRemainingInPercent(battery);
        aircraft.getFlightController().setSatelliteCount(satellites);
        aircraft.getCamera().setAvailableCaptureCount(photos);
        DJISDKManager.getInstance().setProduct(aircraft);
        return aircraft;
    }

    private String[] texts() {
        String[] texts = new String[ROWS.length];
        for (int i = 0; i < ROWS.length; i++) {
            texts[i] = ((TextView) mActivity.findViewById(ROWS[i][0])).getText().toString();
        }
        return texts;
    }

    /** The aircraft reports on its own thread; the screen shows the readings on the main one. */
    private void waitForTexts(String... expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Joining with | compares all six texts in one check; the loop sleeps 10 ms and runs the
        // main looper until they match or 5 seconds pass, and the final assert reports any
        // mismatch.
        while (!String.join("|", texts()).equals(String.join("|", expected)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(String.join("|", expected), String.join("|", texts()));
    }

    private void assertIcons(int... drawables) {
        for (int i = 0; i < ROWS.length; i++) {
            ImageView image = mActivity.findViewById(ROWS[i][1]);
            // Icons are matched by the drawable resource they were created from, with the row
            // index in the failure message.
            assertEquals("row " + i, drawables[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void passingReadingsShowPassAndFollowChanges() throws Exception {
        Aircraft aircraft = connect(41, 6, 200);
        mActivity = Robolectric.buildActivity(PreflightChecklistActivity.class).setup().get();

        waitForTexts("pass", "pass", "pass", "41%", "6 satellites", "space for 200 photos");
        int ok = R.drawable.success;
        assertIcons(ok, ok, ok, ok, ok, ok);

        // Dropping the charge from 41% to 40% turns only the battery icon to warning while its
        // text updates, so the screen follows readings after its first pass.
        aircraft.getBattery().setChargeRemainingInPercent(40);
        waitForTexts("pass", "pass", "pass", "40%", "6 satellites", "space for 200 photos");
        assertIcons(ok, ok, ok, R.drawable.warning, ok, ok);
    }

    @Test
    public void failingReadingsShowWarning() throws Exception {
        // Each reading sits one step below the passing values of the other test: 40% against 41%,
        // 5 satellites against 6 and 199 photos against 200.
        Aircraft aircraft = connect(40, 5, 199);
        // One IMU reporting a large bias is enough for the IMU row to warn.
        aircraft.getFlightController().setIMUSensorStates(SensorState.NORMAL_BIAS, SensorState.LARGE_BIAS);
        aircraft.getFlightController().getCompass().setHasError(true);
        aircraft.getFlightController().setFlightMode(FlightMode.GPS_SPORT);
        mActivity = Robolectric.buildActivity(PreflightChecklistActivity.class).setup().get();

        waitForTexts("warning", "warning", "warning", "40%", "5 satellites", "space for 199 photos");
        int warn = R.drawable.warning;
        assertIcons(warn, warn, warn, warn, warn, warn);
    }

    @Test
    public void noAircraftShowsFailedDialogWhoseButtonHidesIt() {
        // Both a missing product and a product that is not an Aircraft must produce the failed
        // dialog.
        for (BaseProduct product : new BaseProduct[]{null, new BaseProduct() {}}) {
            DJISDKManager.getInstance().setProduct(product);
            Robolectric.buildActivity(PreflightChecklistActivity.class).setup();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Preflight checklist failed", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            dialog.findViewById(R.id.dialog_button).performClick();
            assertFalse(dialog.isShowing());
            // Resetting the dialog record makes the next pass's getLatestDialog see only the
            // dialog that pass creates.
            ShadowDialog.reset();
        }
    }
}
