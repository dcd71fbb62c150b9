package app.capture;

import screenedit.tianlang.picture.R;

/**
 * If b is set, creates the storage folders and reports true. If only c is set, shows a toast and
 * reports false. Otherwise shows the settings dialog and reports false.
 */
public class SdCardPermissionHandler implements f.a.i.b {

    public final PermissionRequester dialogHelper;

    public final PermissionCallback callback;

    public SdCardPermissionHandler(final PermissionRequester dialogHelper, final PermissionCallback callback) {
        this.dialogHelper = dialogHelper;
        this.callback = callback;
    }

    @Override
    public void a(final Object result) {
        final e.d.a.a permission = (e.d.a.a) result;
        if(permission.b) {
            StorageDirs.createDirs();
            if(callback != null) {callback.onCaptureStatusChanged(true);}
        } else if (permission.c) {
            ToastUtil.showToast(R.string.permission_no_sd_card);
            if(callback != null) {callback.onCaptureStatusChanged(false);}
        } else {
            PermissionRequester.showPermissionDialog(dialogHelper);
            if(callback != null) {callback.onCaptureStatusChanged(false);}
        }

        // The helper's subscription is disposed and cleared after every outcome, so one result
        // ends the request.
        final f.a.h.b byIdentityOnObserver = dialogHelper.disposable;
        if((byIdentityOnObserver != null) && (!byIdentityOnObserver.isDisposed())) {
            dialogHelper.disposable.dispose();
            dialogHelper.disposable = null;
        }
    }
}
