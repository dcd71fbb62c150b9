/*
 * Handles a captured bitmap. It stops the camera preview, then either saves the bitmap directly
 * when selectedFilter is -1 or hands it, with the filter index, to a CameraResultTask on the
 * handler's executor.
 */
package app.edit;

import android.graphics.Bitmap;

import app.base.core.edit.CameraController;
import app.photo.edit.camera.CameraResultHandler;
import app.photo.edit.camera.CameraResultTask;

import screenedit.tianlang.picture.ShowCameraActivity;

public class ProcessBitmapRunnable implements Runnable {

    private final ShowCameraActivity activity;
    private final Bitmap bitmap;

    public ProcessBitmapRunnable(ShowCameraActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        CameraController.getInstance().stopPreview();
        // The activity's presenter is cast to CameraResultHandler on both paths, so it must be one
        // or a ClassCastException is thrown.
        int selectedFilter = activity.selectedFilter;
        if (-1 == selectedFilter) {
            ((CameraResultHandler) activity.presenter).saveBitmap(this.bitmap, true);
        } else {
            // apply the selected filter off the main thread
            CameraResultHandler handler = (CameraResultHandler) activity.presenter;
            handler.executor.execute(new CameraResultTask(handler, selectedFilter, this.bitmap));
        }
    }
}
