/*
 * Shows preflight check results for a connected DJI aircraft and lets the user go on to the flight
 * screen. onCreate binds the buttons and the six status rows (IMU, compass, sport mode, battery,
 * GPS, SD card). onStart builds the go-fly action; then, for a connected Aircraft, it creates a
 * PreflightTestUtil with two callbacks: the first paints every row from the util's results on the
 * UI thread, and the second shows a caution dialog. A missing, disconnected or non-aircraft
 * product gets the same dialog at once. The Go Fly button starts MainActivity whatever the rows
 * show.
 */
package com.galtalor.dronesurveyor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtalor.dronesurveyor.DroneSurveyorApplication;
import com.galtalor.dronesurveyor.R;
import com.galtalor.dronesurveyor.dialogs.DroneSurveyorAlertDialog;
import com.galtalor.dronesurveyor.utils.AnalyticsService;
import com.galtalor.dronesurveyor.utils.PreflightTestUtil;
import com.segment.analytics.Analytics;

import dji.sdk.base.BaseProduct;
import dji.sdk.products.Aircraft;

public class PreflightChecklistActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Rebuilt on every onStart when an aircraft is connected; the results callback reads its
     * values through this field.
     */
    private PreflightTestUtil mPreflightTestUtil;
    private Button mGoFlyButton;
    private Button mBackButton;

    private ImageView mStatusImgCompass;
    private TextView mStatusTextCompass;
    private ImageView mStatusImgIMU;
    private TextView mStatusTextIMU;
    private ImageView mStatusImgSportMode;
    private TextView mStatusTextSportMode;

    private ImageView mStatusImgBattery;
    private TextView mStatusTextBattery;

    private ImageView mStatusImgGPS;
    private TextView mStatusTextGPS;

    private ImageView mStatusImgSDCard;
    private TextView mStatusTextSDCard;

    private AnalyticsService mAnalytics;

    private void setResultToUserToast(final String result) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(PreflightChecklistActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Assigned in onStart, which runs before any click can reach onClick, so it is set when the Go
     * Fly button is handled.
     */
    Runnable mGoFly;

    @Override
    public void onStart(){
        super.onStart();

        // This activity is not finished, so it stays on the back stack below MainActivity.
        mGoFly =  () -> {
            mAnalytics.logEvent("connection_successful_enter_flightmode", null);

            // start MainActivity
            startActivity(new Intent(PreflightChecklistActivity.this, MainActivity.class));
        };

        // Wrapped in runOnUiThread because it is run both directly from onStart and as
        // PreflightTestUtil's second callback.
        Runnable goFlyWarning = () -> {
            runOnUiThread(() -> {
                DroneSurveyorAlertDialog dialog = new DroneSurveyorAlertDialog(PreflightChecklistActivity.this);
                // The dialog is shown before its text is set; its only action dismisses it and
                // leaves the user on this screen with Go Fly still available.
                dialog.show();
                dialog.setTitleAndMessage("Preflight checklist failed", "Drone Surveyor was unable to check all settings on the Preflight Checklist. Please proceed with caution.", true, () -> {
                    dialog.dismiss();
                });
            });
        };

        // Null before a product is registered; both null and disconnected lead to the caution
        // dialog.
        BaseProduct product = DroneSurveyorApplication.getProductInstance();
        if (product != null && product.isConnected()) {
            // Only an Aircraft is tested; any other connected product goes straight to the caution
            // dialog.
            if (product instanceof Aircraft) {
                Aircraft aircraft = (Aircraft) product;

                // First callback: results are ready to display; second: the checks could not be
                // completed.
                mPreflightTestUtil = new PreflightTestUtil(aircraft,
                        () -> {
                            // Moves to the UI thread before any view is touched.
                            runOnUiThread(() -> {
                                // Each pass/fail check sets a success or a warning icon plus
                                // matching text; the three boolean checks follow the same form.
                                if (mPreflightTestUtil.IMUPass()) {
                                    mStatusImgIMU.setImageResource(R.drawable.success);
                                    mStatusTextIMU.setText("pass");
                                } else {
                                    mStatusImgIMU.setImageResource(R.drawable.warning);
                                    mStatusTextIMU.setText("warning");

                                }

                                if (mPreflightTestUtil.CompassPass()) {
                                    mStatusImgCompass.setImageResource(R.drawable.success);
                                    mStatusTextCompass.setText("pass");
                                } else {
                                    mStatusImgCompass.setImageResource(R.drawable.warning);
                                    mStatusTextCompass.setText("warning");
                                }

                                if (mPreflightTestUtil.NonSportModePass()){
                                    mStatusImgSportMode.setImageResource(R.drawable.success);
                                    mStatusTextSportMode.setText("pass");
                                }else{
                                    mStatusImgSportMode.setImageResource(R.drawable.warning);
                                    mStatusTextSportMode.setText("warning");
                                }

                                // Strictly above 40 passes: 41% gets a success icon, while 40%
                                // shows "40%" with a warning.
                                int batteryPercentage = mPreflightTestUtil.AircraftBatteryPercentage();
                                mStatusTextBattery.setText(String.valueOf(batteryPercentage) + "%");
                                if (batteryPercentage > 40){
                                    mStatusImgBattery.setImageResource(R.drawable.success);
                                }else{
                                    mStatusImgBattery.setImageResource(R.drawable.warning);
                                }

                                int satCount = mPreflightTestUtil.GPSSatelliteCount();
                                // A singular noun only for exactly one: 1 gives "1 satellite",
                                // while 0 or 7 give "0 satellites" and "7 satellites".
                                mStatusTextGPS.setText(String.format("%s satellite%s", satCount, satCount == 1 ? "" : "s"));
                                // Six or more satellites pass; 5 is a warning.
                                if (satCount >= 6){
                                    mStatusImgGPS.setImageResource(R.drawable.success);
                                }else{
                                    mStatusImgGPS.setImageResource(R.drawable.warning);
                                }

                                long photoAvailCount = mPreflightTestUtil.SDCardPhotoAvailableCount();
                                // The count is a long and is pluralized the same way; 200 or more
                                // passes, 199 is a warning.
                                mStatusTextSDCard.setText(String.format("space for %s photo%s", photoAvailCount, photoAvailCount == 1 ? "" : "s"));
                                if (photoAvailCount >= 200){
                                    mStatusImgSDCard.setImageResource(R.drawable.success);
                                }else{
                                    mStatusImgSDCard.setImageResource(R.drawable.warning);
                                }
                            });
                        },
                        () -> goFlyWarning.run());
            } else {
                goFlyWarning.run();
            }
        }else{
            // No product, or one that is not connected.
            goFlyWarning.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnalytics = new AnalyticsService(FirebaseAnalytics.getInstance(this),
                Analytics.with(this));

        setContentView(R.layout.activity_preflight_checklist);

        mBackButton = findViewById(R.id.btn_preflight_back);
        mGoFlyButton = findViewById(R.id.btn_preflight_gofly);

        mBackButton.setOnClickListener(this);
        mGoFlyButton.setOnClickListener(this);

        // Bound in onCreate, before onStart creates the util whose callback writes to these views.
        mStatusTextIMU = findViewById(R.id.status_imu_text);
        mStatusTextCompass = findViewById(R.id.status_compass_text);
        mStatusTextSportMode = findViewById(R.id.status_sport_text);
        mStatusTextBattery = findViewById(R.id.status_battery_text);
        mStatusTextGPS = findViewById(R.id.status_gps_text);
        mStatusTextSDCard = findViewById(R.id.status_sdcard_text);

        mStatusImgIMU = findViewById(R.id.status_imu_image);
        mStatusImgCompass = findViewById(R.id.status_compass_image);
        mStatusImgSportMode = findViewById(R.id.status_sport_image);
        mStatusImgBattery = findViewById(R.id.status_battery_image);
        mStatusImgGPS = findViewById(R.id.status_gps_image);
        mStatusImgSDCard = findViewById(R.id.status_sdcard_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_preflight_gofly:
                // Runs without looking at any row's result, so a failed check never blocks flying.
                mGoFly.run();
                break;

            case R.id.btn_preflight_back:
                // Leaves the screen without starting MainActivity.
                finish();
                break;

            default:
                break;
        }
    }
}
