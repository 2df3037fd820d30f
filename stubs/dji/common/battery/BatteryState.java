// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.battery;

public class BatteryState {

    public interface Callback {
        void onUpdate(BatteryState batteryState);
    }

    private final int mChargeRemainingInPercent;

    public BatteryState(int chargeRemainingInPercent) {
        mChargeRemainingInPercent = chargeRemainingInPercent;
    }

    public int getChargeRemainingInPercent() {
        return mChargeRemainingInPercent;
    }
}
