// Simulated aircraft: stand-in for the DJI Mobile SDK, whose jar cannot run on a JVM and whose
// aircraft is a device.
package dji.sdk.camera;

import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.common.camera.StorageState;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

import java.util.Arrays;
import java.util.List;

/** A simulated camera: it takes the modes it supports, and refuses the others. */
public class Camera extends BaseComponent {

    private final boolean mFlatCameraModeSupported;
    private final List<CameraMode> mSupportedModes;
    private CameraMode mMode = CameraMode.SHOOT_PHOTO;
    private StorageState.Callback mStorageStateCallback;
    private long mAvailableCaptureCount = 500;

    public Camera(boolean flatCameraModeSupported, CameraMode... supportedModes) {
        mFlatCameraModeSupported = flatCameraModeSupported;
        mSupportedModes = Arrays.asList(supportedModes);
    }

    public boolean isFlatCameraModeSupported() {
        return mFlatCameraModeSupported;
    }

    public void setMode(CameraMode mode, CommonCallbacks.CompletionCallback callback) {
        changeMode(mode, true, callback);
    }

    public void enterPlayback(CommonCallbacks.CompletionCallback callback) {
        changeMode(CameraMode.PLAYBACK, mFlatCameraModeSupported, callback);
    }

    public void exitPlayback(CommonCallbacks.CompletionCallback callback) {
        changeMode(CameraMode.SHOOT_PHOTO, mFlatCameraModeSupported, callback);
    }

    /** The stand-in's own call: the camera's present mode. */
    public synchronized CameraMode getCurrentMode() {
        return mMode;
    }

    public synchronized void setStorageStateCallBack(StorageState.Callback callback) {
        mStorageStateCallback = callback;
        reportStorageState();
    }

    /** The stand-in's own call: the room on the card changes. */
    public synchronized void setAvailableCaptureCount(long availableCaptureCount) {
        mAvailableCaptureCount = availableCaptureCount;
        reportStorageState();
    }

    private void changeMode(CameraMode mode, boolean allowed, CommonCallbacks.CompletionCallback callback) {
        DJIError error = DJIError.COMMON_UNSUPPORTED;
        synchronized (this) {
            if (allowed && mSupportedModes.contains(mode)) {
                mMode = mode;
                error = null;
            }
        }
        callback.onResult(error);
    }

    private void reportStorageState() {
        StorageState.Callback callback = mStorageStateCallback;
        StorageState state = new StorageState(mAvailableCaptureCount);
        if (callback != null) {
            report(() -> callback.onUpdate(state));
        }
    }
}
