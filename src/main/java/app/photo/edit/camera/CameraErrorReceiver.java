package app.photo.edit.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.capture.ToastUtil;

import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.ShowCameraActivity;

/**
 * Receives "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR" from CameraSurfaceView: the
 * camera could not be opened (type 1: the permission is missing, 0: any other failure). It tells
 * the user and closes the camera screen.
 */
public class CameraErrorReceiver extends BroadcastReceiver {

    public static final String ACTION = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";

    public static final String EXTRA_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";

    private final ShowCameraActivity activity;

    public CameraErrorReceiver(ShowCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(EXTRA_TYPE, 0) == 1) {
            ToastUtil.showToast(R.string.img_select_no_base_camera_permision);
        } else {
            ToastUtil.showToast(R.string.camera_open_error);
        }
        activity.finish();
    }
}
