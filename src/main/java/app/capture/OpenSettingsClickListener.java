/*
 * Handles the permission dialog's settings button by opening the system details page for this app.
 * It then dismisses the dialog, which fires DialogDismissListener so dialogShown is reset.
 */
package app.capture;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    public final PermissionRequester dialogHelper;

    public OpenSettingsClickListener(final PermissionRequester dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int button) {
        final Intent appDetailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // 这里的Uri通常是 package:包名
        appDetailsIntent.setData(Uri.parse("package:" + dialogHelper.activity.getPackageName()));
        dialogHelper.activity.startActivity(appDetailsIntent);
        dialog.dismiss();
    }
}
