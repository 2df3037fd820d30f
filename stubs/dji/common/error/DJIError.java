// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.error;

public class DJIError {

    public static final DJIError COMMON_EXECUTION_FAILED = new DJIError("Execution of this process has failed");
    public static final DJIError COMMON_UNSUPPORTED = new DJIError("Not supported");

    protected String description;

    protected DJIError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
