/*
 * Holds the state shared by the permission classes: the activity, an RxPermissions bound to it,
 * the pending subscription and a lazily built settings dialog. showPermissionDialog builds the
 * dialog's builder once and shows a dialog only while dialogShown is false. DialogDismissListener
 * clears the flag on dismiss, so repeated denials never stack dialogs.
 */
package app.capture;

import io.reactivex.disposables.Disposable;
import permissions.request.RxPermissions;

import android.app.Activity;
import android.app.AlertDialog;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;

public class PermissionRequester {

    public AlertDialog.Builder builder;

    public boolean dialogShown;

    public RxPermissions permissions;

    public Activity activity;

    /**
     * PermissionObserver and SdCardPermissionHandler dispose it and set it to null once a result
     * arrives.
     */
    public Disposable disposable;

    public PermissionRequester(final Activity activity) {
        dialogShown = false;
        permissions = new RxPermissions(activity);
        this.activity = activity;
    }

    /**
     * 无权限时，弹出的dialog
     */
    public static void showPermissionDialog(final PermissionRequester helper) {
        if(helper.builder == null) {
            helper.builder = new AlertDialog.Builder(helper.activity)
                    .setTitle(MyApplication.instance.getResources().getString(R.string.permission_no_base_permision))
                    .setMessage(R.string.permission_no_base_sd_permision)
                    .setNegativeButton(R.string.permission_cancles, new ShowPermissionWarningClickListener(helper))
                    .setNeutralButton("", new NoOpClickListener(helper))
                    .setPositiveButton(R.string.permission_settings, new OpenSettingsClickListener(helper))
                    .setOnDismissListener(new DialogDismissListener(helper));
        }
        if(!helper.dialogShown) {
            helper.builder.create();
            helper.builder.show();
            helper.dialogShown = true;
        }
    }
}
