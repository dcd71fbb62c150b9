/*
 * Dialog button handler that shows the camera-permission toast and then dismisses the dialog; the
 * activity passed to the constructor is not kept.
 */
package app.edit;

import android.content.DialogInterface;

import app.capture.ToastUtil;

import screenedit.tianlang.picture.PhotoPickerActivity;
import screenedit.tianlang.picture.R;

public class CameraDialogListener implements DialogInterface.OnClickListener {
    public CameraDialogListener(PhotoPickerActivity photoPickerActivity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    ToastUtil.showToast(R.string.img_select_camera_p);
        dialog.dismiss();
    }
}
