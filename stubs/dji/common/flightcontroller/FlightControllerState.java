// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.flightcontroller;

/** One reading of the flight controller. Velocities are in m/s: x north, y east, z down. */
public class FlightControllerState {

    private final float mVelocityX;
    private final float mVelocityY;
    private final float mVelocityZ;
    private final int mSatelliteCount;
    private final LocationCoordinate3D mAircraftLocation;
    private final FlightMode mFlightMode;
    private final boolean mFlying;

    public FlightControllerState(float velocityX, float velocityY, float velocityZ, int satelliteCount,
                                 LocationCoordinate3D aircraftLocation, FlightMode flightMode, boolean flying) {
        mVelocityX = velocityX;
        mVelocityY = velocityY;
        mVelocityZ = velocityZ;
        mSatelliteCount = satelliteCount;
        mAircraftLocation = aircraftLocation;
        mFlightMode = flightMode;
        mFlying = flying;
    }

    public float getVelocityX() {
        return mVelocityX;
    }

    public float getVelocityY() {
        return mVelocityY;
    }

    public float getVelocityZ() {
        return mVelocityZ;
    }

    public int getSatelliteCount() {
        return mSatelliteCount;
    }

    public LocationCoordinate3D getAircraftLocation() {
        return mAircraftLocation;
    }

    public FlightMode getFlightMode() {
        return mFlightMode;
    }

    public boolean isFlying() {
        return mFlying;
    }
}
