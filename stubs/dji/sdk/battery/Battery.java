// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.sdk.battery;

import dji.common.battery.BatteryState;
import dji.sdk.base.BaseComponent;

public class Battery extends BaseComponent {

    private BatteryState.Callback mStateCallback;
    private int mChargeRemainingInPercent = 100;

    public synchronized void setStateCallback(BatteryState.Callback callback) {
        mStateCallback = callback;
        reportState();
    }

    /** The stand-in's own call: the battery's charge changes. */
    public synchronized void setChargeRemainingInPercent(int chargeRemainingInPercent) {
        mChargeRemainingInPercent = chargeRemainingInPercent;
        reportState();
    }

    private void reportState() {
        BatteryState.Callback callback = mStateCallback;
        BatteryState state = new BatteryState(mChargeRemainingInPercent);
        if (callback != null) {
            report(() -> callback.onUpdate(state));
        }
    }
}
