/*
 * Dismiss handler that clears the picker's settingsDialogShown flag, so a later permission denial
 * can show the settings dialog again.
 */
package app.edit;

import android.content.DialogInterface;

import screenedit.tianlang.picture.PhotoPickerActivity;

public class PermissionDismissListener implements DialogInterface.OnDismissListener {
    public final PhotoPickerActivity activity;
    public PermissionDismissListener(PhotoPickerActivity activity) {this.activity = activity;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.settingsDialogShown = false;
    }
}
