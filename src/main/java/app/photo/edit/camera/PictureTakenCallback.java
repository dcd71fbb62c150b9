package app.photo.edit.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import androidx.exifinterface.media.ExifInterface;

import app.edit.ProcessBitmapRunnable;

import java.io.ByteArrayInputStream;

import screenedit.tianlang.picture.ShowCameraActivity;

/**
 * Receives the shutter's JPEG: decodes it upright (cameras that only tag the rotation in EXIF
 * get it applied here, because the saved PNG carries no EXIF) and hands it to
 * ProcessBitmapRunnable on the presenter's pool. An undecodable shot goes on as null and ends in
 * the "Fail" toast.
 */
public class PictureTakenCallback implements Camera.PictureCallback {

    private final ShowCameraActivity activity;

    public PictureTakenCallback(ShowCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = null;
        if (data != null && data.length > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap != null) {
                int degrees = 0;
                try {
                    degrees = new ExifInterface(new ByteArrayInputStream(data)).getRotationDegrees();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (degrees != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (rotated != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = rotated;
                }
            }
        }
        ((CameraResultHandler) activity.presenter).executor.execute(new ProcessBitmapRunnable(activity, bitmap));
    }
}
