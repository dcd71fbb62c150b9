/*
 * Clears the requester's dialogShown flag when the permission dialog is dismissed, so
 * showPermissionDialog can show it again.
 */
package app.capture;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final PermissionRequester dialogHelper;

    public DialogDismissListener(final PermissionRequester dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        dialogHelper.dialogShown = false;
    }
}
