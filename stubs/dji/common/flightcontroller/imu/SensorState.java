// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.flightcontroller.imu;

public enum SensorState {
    NORMAL_BIAS,
    MEDIUM_BIAS,
    LARGE_BIAS
}
