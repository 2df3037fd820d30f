// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.flightcontroller.virtualstick;

public class FlightControlData {

    private final float mPitch;
    private final float mRoll;
    private final float mYaw;
    private final float mVerticalThrottle;

    public FlightControlData(float pitch, float roll, float yaw, float verticalThrottle) {
        mPitch = pitch;
        mRoll = roll;
        mYaw = yaw;
        mVerticalThrottle = verticalThrottle;
    }

    public float getPitch() {
        return mPitch;
    }

    public float getRoll() {
        return mRoll;
    }

    public float getYaw() {
        return mYaw;
    }

    public float getVerticalThrottle() {
        return mVerticalThrottle;
    }
}
