// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.sdk.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightMode;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.imu.IMUState;
import dji.common.flightcontroller.imu.SensorState;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem;
import dji.common.flightcontroller.virtualstick.RollPitchControlMode;
import dji.common.flightcontroller.virtualstick.VerticalControlMode;
import dji.common.flightcontroller.virtualstick.YawControlMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

/**
 * A simulated flight controller. It flies by virtual stick in the modes that VirtualStickCommander
 * sets: yaw is the absolute heading, verticalThrottle the climb in m/s, roll the forward speed
 * along the heading and pitch the speed to the right. The aircraft moves at the last command's
 * velocities for the time that passes, and takes off to 1.2 m. The settings it does not simulate
 * are accepted and not kept.
 */
public class FlightController extends BaseComponent {

    private static final double EARTH_RADIUS_METERS = 6371000;
    private static final float TAKEOFF_ALTITUDE = 1.2f;

    private final Compass mCompass = new Compass();
    private IMUState.Callback mIMUStateCallback;
    private SensorState mGyroscopeState = SensorState.NORMAL_BIAS;
    private SensorState mAccelerometerState = SensorState.NORMAL_BIAS;
    private FlightMode mFlightMode = FlightMode.GPS_ATTI;
    private int mSatelliteCount = 12;

    private boolean mFlying;
    private double mLatitude;
    private double mLongitude;
    private float mAltitude;
    private float mVelocityNorth;
    private float mVelocityEast;
    private float mVelocityUp;
    private long mLastUpdateNanos = System.nanoTime();

    private boolean mVirtualStickModeEnabled;

    public Compass getCompass() {
        return mCompass;
    }

    /** The altitude is read in steps of 0.1 m, as the aircraft reports it. */
    public synchronized FlightControllerState getState() {
        move();
        return new FlightControllerState(mVelocityNorth, mVelocityEast, -mVelocityUp, mSatelliteCount,
                new LocationCoordinate3D(mLatitude, mLongitude, Math.round(mAltitude * 10) / 10f), mFlightMode, mFlying);
    }

    public synchronized void setIMUStateCallback(IMUState.Callback callback) {
        mIMUStateCallback = callback;
        reportIMUState();
    }

    /** The stand-in's own call: the IMU's sensors report these states. */
    public synchronized void setIMUSensorStates(SensorState gyroscopeState, SensorState accelerometerState) {
        mGyroscopeState = gyroscopeState;
        mAccelerometerState = accelerometerState;
        reportIMUState();
    }

    /** The stand-in's own call: the pilot's switch sets the flight mode. */
    public synchronized void setFlightMode(FlightMode flightMode) {
        mFlightMode = flightMode;
    }

    /** The stand-in's own call: the GPS sees this many satellites. */
    public synchronized void setSatelliteCount(int satelliteCount) {
        mSatelliteCount = satelliteCount;
    }

    public void setVirtualStickAdvancedModeEnabled(boolean enabled) {
    }

    public void setRollPitchControlMode(RollPitchControlMode mode) {
    }

    public void setRollPitchCoordinateSystem(FlightCoordinateSystem coordinateSystem) {
    }

    public void setVerticalControlMode(VerticalControlMode mode) {
    }

    public void setYawControlMode(YawControlMode mode) {
    }

    public void setTripodModeEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        callback.onResult(null);
    }

    public void setTerrainFollowModeEnabled(Boolean enabled, CommonCallbacks.CompletionCallback callback) {
        callback.onResult(null);
    }

    public void setFlightOrientationMode(FlightOrientationMode mode, CommonCallbacks.CompletionCallback callback) {
        callback.onResult(null);
    }

    public void setMultipleFlightModeEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        callback.onResult(null);
    }

    /** Turning virtual stick mode off leaves the aircraft hovering. */
    public void setVirtualStickModeEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        synchronized (this) {
            move();
            mVirtualStickModeEnabled = enabled;
            mVelocityNorth = mVelocityEast = mVelocityUp = 0;
        }
        callback.onResult(null);
    }

    public synchronized boolean isVirtualStickControlModeAvailable() {
        return mVirtualStickModeEnabled;
    }

    public void startTakeoff(CommonCallbacks.CompletionCallback callback) {
        DJIError error = DJIError.COMMON_EXECUTION_FAILED;
        synchronized (this) {
            if (!mFlying) {
                move();
                mFlying = true;
                mAltitude = TAKEOFF_ALTITUDE;
                error = null;
            }
        }
        callback.onResult(error);
    }

    /** Refused unless virtual stick mode is on and the aircraft flies. */
    public void sendVirtualStickFlightControlData(FlightControlData data, CommonCallbacks.CompletionCallback callback) {
        DJIError error = DJIError.COMMON_EXECUTION_FAILED;
        synchronized (this) {
            if (mVirtualStickModeEnabled && mFlying) {
                move();
                mCompass.setHeading(data.getYaw());
                double heading = Math.toRadians(data.getYaw());
                mVelocityNorth = (float) (data.getRoll() * Math.cos(heading) - data.getPitch() * Math.sin(heading));
                mVelocityEast = (float) (data.getRoll() * Math.sin(heading) + data.getPitch() * Math.cos(heading));
                mVelocityUp = data.getVerticalThrottle();
                error = null;
            }
        }
        callback.onResult(error);
    }

    /** Moves the aircraft at its velocities for the time since the last move. */
    private void move() {
        long now = System.nanoTime();
        double seconds = (now - mLastUpdateNanos) / 1e9;
        mLastUpdateNanos = now;

        mLatitude += Math.toDegrees(mVelocityNorth * seconds / EARTH_RADIUS_METERS);
        mLongitude += Math.toDegrees(mVelocityEast * seconds / (EARTH_RADIUS_METERS * Math.cos(Math.toRadians(mLatitude))));
        mAltitude = (float) Math.max(0, mAltitude + mVelocityUp * seconds);
    }

    private void reportIMUState() {
        IMUState.Callback callback = mIMUStateCallback;
        IMUState state = new IMUState();
        state.setGyroscopeState(mGyroscopeState);
        state.setAccelerometerState(mAccelerometerState);
        if (callback != null) {
            report(() -> callback.onUpdate(state));
        }
    }
}
