package app.photo.edit.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import app.edit.ProcessBitmapRunnable;

import screenedit.tianlang.picture.ShowCameraActivity;

/**
 * Receives the shutter's JPEG, decodes it and hands it to ProcessBitmapRunnable on the presenter's
 * pool. An undecodable shot goes on as null and ends in the "Fail" toast.
 */
public class PictureTakenCallback implements Camera.PictureCallback {

    private final ShowCameraActivity activity;

    public PictureTakenCallback(ShowCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = null;
        // Null or empty data skips the decode; undecodable bytes also yield null.
        if (data != null && data.length > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A mutable decode lets the filter step write pixels without copying the whole shot.
            options.inMutable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        ((CameraResultHandler) activity.presenter).executor.execute(new ProcessBitmapRunnable(activity, bitmap));
    }
}
