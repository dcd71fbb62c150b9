/*
 * Handles the dialog's cancel button by showing a permission toast and dismissing the dialog; the
 * requester passed in is ignored.
 */
package app.capture;

import android.content.DialogInterface;

import screenedit.tianlang.picture.R;

public class ShowPermissionWarningClickListener implements DialogInterface.OnClickListener {

    public ShowPermissionWarningClickListener(final PermissionRequester dialogHelper) { }

    @Override
    public void onClick(final DialogInterface dialog, final int button) {
        ToastUtil.showToast(R.string.permission_no_base_permision);
        dialog.dismiss();
    }
}
