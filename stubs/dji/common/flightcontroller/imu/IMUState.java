// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.flightcontroller.imu;

public class IMUState {

    public interface Callback {
        void onUpdate(IMUState imuState);
    }

    private SensorState mGyroscopeState;
    private SensorState mAccelerometerState;

    public SensorState getGyroscopeState() {
        return mGyroscopeState;
    }

    public void setGyroscopeState(SensorState gyroscopeState) {
        mGyroscopeState = gyroscopeState;
    }

    public SensorState getAccelerometerState() {
        return mAccelerometerState;
    }

    public void setAccelerometerState(SensorState accelerometerState) {
        mAccelerometerState = accelerometerState;
    }
}
