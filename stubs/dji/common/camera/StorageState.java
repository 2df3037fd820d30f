// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.camera;

public class StorageState {

    public interface Callback {
        void onUpdate(StorageState storageState);
    }

    private final long mAvailableCaptureCount;

    public StorageState(long availableCaptureCount) {
        mAvailableCaptureCount = availableCaptureCount;
    }

    public long getAvailableCaptureCount() {
        return mAvailableCaptureCount;
    }
}
