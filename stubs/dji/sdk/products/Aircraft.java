// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.sdk.products;

import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;

/** A simulated aircraft, on the ground with a full battery and a camera without flat camera mode. */
public class Aircraft extends BaseProduct {

    private final FlightController mFlightController = new FlightController();
    private final Battery mBattery = new Battery();
    private final Camera mCamera = new Camera(false, CameraMode.SHOOT_PHOTO, CameraMode.MEDIA_DOWNLOAD);

    public FlightController getFlightController() {
        return mFlightController;
    }

    public Battery getBattery() {
        return mBattery;
    }

    public Camera getCamera() {
        return mCamera;
    }
}
