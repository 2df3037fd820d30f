// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.sdk.sdkmanager;

import dji.sdk.base.BaseProduct;

public class DJISDKManager {

    private static DJISDKManager sInstance;

    private volatile BaseProduct mProduct;

    public static synchronized DJISDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new DJISDKManager();
        }
        return sInstance;
    }

    /** The connected product, or null. */
    public BaseProduct getProduct() {
        return mProduct;
    }

    /** The stand-in's own call: connects a simulated product, or with null disconnects it. */
    public void setProduct(BaseProduct product) {
        mProduct = product;
    }
}
