/*
 * Sets the camera screen's flash button icon to match the flash mode returned by
 * ShowCameraActivity.currentFlashMode. Torch and off each get their own icon. A null or empty
 * mode, and any other mode, fall back to the default icon.
 */
package app.edit;

import android.hardware.Camera;
import android.text.TextUtils;

import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.ShowCameraActivity;

public class FlashIconRunnable implements Runnable {

    private final ShowCameraActivity activity;

    public FlashIconRunnable(ShowCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String flashMode = ShowCameraActivity.currentFlashMode(activity);
        // The empty check has to come before the switch, because switching on a null String throws
        // a NullPointerException.
        if (TextUtils.isEmpty(flashMode)) {
            activity.flashIcon.setImageResource(R.mipmap.icon_camera_flish_icons);
            return;
        }
        switch (flashMode) {
            case Camera.Parameters.FLASH_MODE_TORCH:
                activity.flashIcon.setImageResource(R.mipmap.icon_kdmbe);
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                activity.flashIcon.setImageResource(R.mipmap.icon_ufevg);
                break;
            default:
                activity.flashIcon.setImageResource(R.mipmap.icon_camera_flish_icons);
                break;
        }
    }
}
