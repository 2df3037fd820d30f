/*
 * Switches a DJI camera between media playback or download and photo shooting. The call depends on
 * what the camera supports: cameras that support flat camera mode use enterPlayback and
 * exitPlayback, and the others use setMode with MEDIA_DOWNLOAD or SHOOT_PHOTO. The outcome is not
 * returned. onSuccess or onFailure runs from the SDK completion callback instead. Each SDK error
 * is sent to Bugsnag with the method name and the error description before onFailure runs.
 */
package com.galtalor.dronesurveyor.utils;

import com.bugsnag.android.Bugsnag;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

public class DroneMediaModeChanger {

    /**
     * If an exception is thrown synchronously, for example by a null camera, onFailure runs first
     * and the exception is then reported to Bugsnag. In that case no SDK callback fires.
     */
    public void ChangeModeToMedia(Camera camera, Runnable onSuccess, Runnable onFailure) {
        try {
            if (camera.isFlatCameraModeSupported()) {
                camera.enterPlayback(djiError -> {
                    if (djiError != null) {
                        Bugsnag.notify(new Exception("DroneMediaModeChange.ChangeModeToMedia: " + djiError.getDescription()));
                        onFailure.run();
                    } else {
                        onSuccess.run();
                    }
                });
            } else {
                camera.setMode(SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD, djiError -> {
                    if (djiError != null) {
                        Bugsnag.notify(new Exception("DroneMediaModeChange.ChangeModeToMedia: " + djiError.getDescription()));
                        onFailure.run();
                    } else {
                        onSuccess.run();
                    }
                });
            }
        } catch (Exception ex) {
            onFailure.run();
            Bugsnag.notify(ex);
        }
    }

    /**
     * Mirrors ChangeModeToMedia in the other direction: exitPlayback for flat-mode cameras,
     * otherwise setMode to SHOOT_PHOTO. The error reporting and the callback order are the same.
     */
    public void ChangeModeToShootPhoto(Camera camera, Runnable onSuccess, Runnable onFailure) {
        try {
            if (camera.isFlatCameraModeSupported()) {
                camera.exitPlayback(djiError -> {
                    if (djiError != null) {
                        Bugsnag.notify(new Exception("DroneMediaModeChange.ChangeModeToShootPhoto: " + djiError.getDescription()));
                        onFailure.run();
                    } else {
                        onSuccess.run();
                    }
                });
            } else {
                camera.setMode(SettingsDefinitions.CameraMode.SHOOT_PHOTO, djiError -> {
                    if (djiError != null) {
                        Bugsnag.notify(new Exception("DroneMediaModeChange.ChangeModeToShootPhoto: " + djiError.getDescription()));
                        onFailure.run();
                    } else {
                        onSuccess.run();
                    }
                });
            }
        } catch (Exception ex) {
            onFailure.run();
            Bugsnag.notify(ex);
        }
    }
}
