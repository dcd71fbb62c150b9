/*
 * Dialog button action that opens the system app-details settings page for this app and then
 * dismisses the dialog.
 */
package app.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import screenedit.tianlang.picture.PhotoPickerActivity;

public class OpenAppSettingsClickListener implements DialogInterface.OnClickListener {

    private final PhotoPickerActivity activity;

    public OpenAppSettingsClickListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI is "package:" followed by the package name, which tells the settings screen
        // which app to show.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        dialogInterface.dismiss();
    }
}
