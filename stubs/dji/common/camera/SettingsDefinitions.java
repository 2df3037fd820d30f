// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.common.camera;

public class SettingsDefinitions {

    public enum CameraMode {
        SHOOT_PHOTO,
        PLAYBACK,
        MEDIA_DOWNLOAD
    }
}
