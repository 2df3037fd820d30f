// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.sdk.flightcontroller;

public class Compass {

    private volatile float mHeading;
    private volatile boolean mHasError;

    Compass() {
    }

    /** Degrees from north, -180 to 180. */
    public float getHeading() {
        return mHeading;
    }

    void setHeading(float heading) {
        mHeading = heading;
    }

    public boolean hasError() {
        return mHasError;
    }

    /** The stand-in's own call: the compass reports an error, or stops reporting it. */
    public void setHasError(boolean hasError) {
        mHasError = hasError;
    }
}
