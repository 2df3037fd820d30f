// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.util;

import dji.common.error.DJIError;

public class CommonCallbacks {

    /** Answered with null on success, else with the error. */
    public interface CompletionCallback {
        void onResult(DJIError error);
    }
}
