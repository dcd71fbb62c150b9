package app.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import screenedit.tianlang.picture.PhotoPickerActivity;

public class OpenAppSettingsClickListener implements DialogInterface.OnClickListener {

    private final PhotoPickerActivity activity;

    public OpenAppSettingsClickListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Opens the system details page for this app, where the user can change its permissions.
        // The dialog is dismissed after launching.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(localIntent);
        dialogInterface.dismiss();
    }
}
