// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.sdk.base;

import dji.sdk.sdkmanager.DJISDKManager;

public abstract class BaseProduct {

    /** A product is connected while it is the SDK manager's product. */
    public boolean isConnected() {
        return DJISDKManager.getInstance().getProduct() == this;
    }
}
