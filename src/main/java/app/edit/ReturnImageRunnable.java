/*
 * Reports the outcome of a capture. On success with a non-empty path, it starts the editor with
 * the image path, image type 2 and the camera surface size. Otherwise it shows a "Fail" toast.
 */
package app.edit;

import android.text.TextUtils;

import app.capture.ToastUtil;

import screenedit.tianlang.picture.ShowCameraActivity;

public class ReturnImageRunnable implements Runnable {

    private final ShowCameraActivity activity;
    private final boolean success;
    private final String imagePath;

    public ReturnImageRunnable(ShowCameraActivity activity, boolean success, String imagePath) {
        this.activity = activity;
        this.success = success;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        if (success && !TextUtils.isEmpty(imagePath)) {
            //give image path
            activity.editIntent.putExtra("index_select_file_path", imagePath);
            activity.editIntent.putExtra("index_select_image_type", 2);
            // The surface width and height are read from the camera view at the moment this runs.
            activity.editIntent.putExtra("surface_width", activity.cameraView.getSurfaceViewWidth());
            activity.editIntent.putExtra("surface_height", activity.cameraView.getSurfaceViewHeight());
            activity.startActivity(activity.editIntent);
        } else {
            ToastUtil.showToastText("Fail");
        }
    }
}
