/*
 * Collects preflight readings from a DJI aircraft. The constructor registers battery, camera
 * storage and IMU callbacks that store the latest values in fields and run onCompleted after every
 * update. Compass health, flight mode and satellite count are read from the flight controller at
 * the moment they are requested. The check methods therefore reflect only the updates received so
 * far. Any SDK access that throws runs the shared onFailed Runnable and is reported to Bugsnag.
 */
package com.galtalor.dronesurveyor.utils;

import com.bugsnag.android.Bugsnag;

import dji.common.battery.BatteryState;
import dji.common.camera.StorageState;
import dji.common.flightcontroller.FlightMode;
import dji.common.flightcontroller.imu.IMUState;
import dji.common.flightcontroller.imu.SensorState;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;

public class PreflightTestUtil {

    private FlightController mFlightController;
    private SensorState mGyroState;
    private SensorState mAccelState;
    /**
     * Kept so that the later check methods can run the same failure Runnable given to the
     * constructor.
     */
    private Runnable mOnFailedToGetPreflight;
    private long mAvailableCaptureCount;
    private int mAircraftBatteryPercentage;
    private Aircraft mAircraft;

    public PreflightTestUtil(Aircraft aircraft, final Runnable onCompleted, final Runnable onFailed) {
        mOnFailedToGetPreflight = onFailed;
        // A null aircraft runs onFailed immediately and leaves mFlightController null. Later calls
        // to CompassPass, NonSportModePass or GPSSatelliteCount then throw inside their try blocks
        // and run onFailed again.
        if (aircraft == null) {
            onFailed.run();
            return;
        }
        // onCompleted runs on every callback update, not just once, so callers get repeated calls
        // as readings change. An SDK exception, such as a missing camera or battery, runs onFailed
        // and is reported to Bugsnag. Callbacks registered before the throw stay registered.
        try {
            mFlightController = aircraft.getFlightController();
            mAircraft = aircraft;

            aircraft.getBattery().setStateCallback(new BatteryState.Callback() {
                @Override
                public void onUpdate(BatteryState batteryState) {
                    mAircraftBatteryPercentage = batteryState.getChargeRemainingInPercent();
                    onCompleted.run();
                }
            });

            mAircraft.getCamera().setStorageStateCallBack(new StorageState.Callback() {
                @Override
                public void onUpdate(StorageState storageState) {
                    mAvailableCaptureCount = storageState.getAvailableCaptureCount();
                    onCompleted.run();
                }
            });

            mAircraft.getFlightController().setIMUStateCallback(new IMUState.Callback() {
                @Override
                public void onUpdate(IMUState imuState) {
                    mGyroState = imuState.getGyroscopeState();
                    mAccelState = imuState.getAccelerometerState();
                    onCompleted.run();
                }
            });
        } catch (Exception ex) {
            onFailed.run();
            Bugsnag.notify(ex);
        }
    }

    /**
     * Returns true when the compass reports no error. An exception counts as a fail, and it also
     * runs onFailed and is reported.
     */
    public boolean CompassPass() {
        try {
            return !mFlightController.getCompass().hasError();
        } catch (Exception ex) {
            mOnFailedToGetPreflight.run();
            Bugsnag.notify(ex);
            return false;
        }
    }

    /**
     * Fails only when either sensor reports LARGE_BIAS. Before the first IMU update both fields
     * are null, and this check returns true.
     */
    public boolean IMUPass() {
        return mGyroState != SensorState.LARGE_BIAS && mAccelState != SensorState.LARGE_BIAS;
    }

    /**
     * Only GPS_SPORT fails. Every other flight mode passes.
     */
    public boolean NonSportModePass() {
        try {
            return mFlightController.getState().getFlightMode() != FlightMode.GPS_SPORT;
        } catch (Exception ex) {
            mOnFailedToGetPreflight.run();
            Bugsnag.notify(ex);
            return false;
        }
    }

    /**
     * Stays 0 until the first battery callback arrives, so it cannot tell an empty battery from a
     * missing reading.
     */
    public int AircraftBatteryPercentage() {
        return mAircraftBatteryPercentage;
    }

    /**
     * Stays 0 until the first storage callback arrives.
     */
    public long SDCardPhotoAvailableCount() {
        return mAvailableCaptureCount;
    }

    /**
     * On an exception, returns 1 after running onFailed and reporting to Bugsnag, rather than
     * returning 0 or throwing.
     */
    public int GPSSatelliteCount() {
        try {
            return mFlightController.getState().getSatelliteCount();
        } catch (Exception ex) {
            mOnFailedToGetPreflight.run();
            Bugsnag.notify(ex);
            return 1;
        }
    }

}
