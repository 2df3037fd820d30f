/*
 * Robolectric tests of DroneMediaModeChanger against DJI Camera objects built with chosen modes.
 * Each call appends ok or failed to mOutcomes through its success or failure callback, so the
 * final string records every outcome in call order.
 */
package com.galtalor.dronesurveyor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.sdk.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class DroneMediaModeChangerTest {

    private final StringBuilder mOutcomes = new StringBuilder();
    private final DroneMediaModeChanger mChanger = new DroneMediaModeChanger();

    private void toMedia(Camera camera) {
        mChanger.ChangeModeToMedia(camera, () -> mOutcomes.append("ok "), () -> mOutcomes.append("failed "));
    }

    private void toShootPhoto(Camera camera) {
        mChanger.ChangeModeToShootPhoto(camera, () -> mOutcomes.append("ok "), () -> mOutcomes.append("failed "));
    }

    @Test
    public void switchesToMediaAndBackWithOrWithoutFlatCameraMode() {
        // The flat camera reaches media through PLAYBACK and the other one through MEDIA_DOWNLOAD,
        // so the changer picks the target mode by the camera's flat-mode support.
        Camera flat = new Camera(true, CameraMode.SHOOT_PHOTO, CameraMode.PLAYBACK);
        toMedia(flat);
        assertEquals(CameraMode.PLAYBACK, flat.getCurrentMode());
        toShootPhoto(flat);
        assertEquals(CameraMode.SHOOT_PHOTO, flat.getCurrentMode());

        Camera classic = new Camera(false, CameraMode.SHOOT_PHOTO, CameraMode.MEDIA_DOWNLOAD);
        toMedia(classic);
        assertEquals(CameraMode.MEDIA_DOWNLOAD, classic.getCurrentMode());
        toShootPhoto(classic);
        assertEquals(CameraMode.SHOOT_PHOTO, classic.getCurrentMode());

        assertEquals("ok ok ok ok ", mOutcomes.toString());
    }

    @Test
    public void sdkErrorsAndAMissingCameraEndInFailure() {
        Camera photoOnly = new Camera(false, CameraMode.SHOOT_PHOTO);
        // A camera offering only SHOOT_PHOTO cannot switch, so the failure callback runs and the
        // mode stays as it was.
        toMedia(photoOnly);
        assertEquals(CameraMode.SHOOT_PHOTO, photoOnly.getCurrentMode());

        toShootPhoto(new Camera(true, CameraMode.PLAYBACK));
        // A null camera ends in the failure callback rather than an exception.
        toMedia(null);

        assertEquals("failed failed failed ", mOutcomes.toString());
    }
}
