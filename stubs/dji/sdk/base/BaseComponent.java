// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.sdk.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseComponent {

    /** The SDK's own thread, on which state callbacks are called. */
    private static final ExecutorService CALLBACK_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "dji-sdk-callbacks");
        thread.setDaemon(true);
        return thread;
    });

    /** Calls a state callback later on the SDK's thread, never inside the caller. */
    protected static void report(Runnable stateCallback) {
        CALLBACK_THREAD.execute(stateCallback);
    }
}
