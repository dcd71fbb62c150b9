/*
 * Handles the result of the camera permission request. A grant starts the camera. A denial that
 * can still be asked again shows a toast. A denial that can no longer be asked shows a toast and
 * then a dialog that offers the app settings. The dialog builder is cached on the activity, and
 * settingsDialogShown is shared with the dismiss listener.
 */
package app.edit;

import android.app.AlertDialog;

import app.capture.ToastUtil;

import permissions.request.model.Permission;

import io.reactivex.functions.Consumer;

import screenedit.tianlang.picture.PhotoPickerActivity;
import screenedit.tianlang.picture.R;

public class PhotoPermissionCallback implements Consumer {
    public final PhotoPickerActivity activity;
    public PhotoPermissionCallback(PhotoPickerActivity photoPickerActivity) {this.activity = photoPickerActivity;
    }
    @Override
    public void accept(Object permission) {
        // The consumer receives untyped objects; each one has to be a Permission, or this cast
        // throws ClassCastException.
        Permission result = (Permission) permission;
        if (result.granted) {
            PhotoPickerActivity.startCamera(activity);
        } else if (result.shouldShowRationale) {
            ToastUtil.showToast(R.string.img_select_camera_p);
        } else {
            ToastUtil.showToast(R.string.img_select_request_camera);
            // The builder is made once per activity and reused for every later denial.
            if (activity.dialogBuilder == null) {
                activity.dialogBuilder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.permission_no_base_permision)
                        .setMessage(R.string.img_select_no_base_camera_permision)
                        .setNegativeButton(R.string.permission_cancles, new CameraDialogListener(activity))
                        .setNeutralButton("", new NoOpDialogClickListener(activity))
                        .setPositiveButton(R.string.permission_settings, new OpenAppSettingsClickListener(activity)).setOnDismissListener(new PermissionDismissListener(activity));
            }
            // settingsDialogShown stops stacking dialogs. PermissionDismissListener clears it when
            // the dialog closes.
            if (!activity.settingsDialogShown){
                activity.dialogBuilder.create();
                activity.dialogBuilder.show();
                activity.settingsDialogShown = true;
            }
        }
    }
}
