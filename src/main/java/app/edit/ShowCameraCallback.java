/*
 * Holds the camera activity as a CameraActions callback and declares no methods of its own.
 */
package app.edit;

import app.photo.edit.camera.CameraActions;

import screenedit.tianlang.picture.ShowCameraActivity;

public class ShowCameraCallback implements CameraActions.Callback {

    private final ShowCameraActivity activity;

    public ShowCameraCallback(ShowCameraActivity activity) {
        this.activity = activity;
    }
}
