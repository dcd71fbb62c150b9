package app.capture;

import screenedit.tianlang.picture.R;

/**
 * Same branches as SdCardPermissionHandler, but creates no folders and reports through
 * onPermissionResult.
 */
public class PermissionObserver implements f.a.i.b {

    public final PermissionRequester dialogHelper;

    public final PermissionCallback callback;

    public PermissionObserver(final PermissionRequester dialogHelper, final PermissionCallback callback) {
        this.dialogHelper = dialogHelper;
        this.callback = callback;
    }

    @Override
    public void a(final Object result) {
        final e.d.a.a permission = (e.d.a.a) result;
        if(permission.b) {
            if(callback != null) {callback.onPermissionResult(true);}
        } else if (permission.c) {
            ToastUtil.showToast(R.string.permission_refuse_permission);
            if(callback != null) {callback.onPermissionResult(false);}
        } else {
            PermissionRequester.showPermissionDialog(dialogHelper);
            if(callback != null) {callback.onPermissionResult(false);}
        }

        // After this the helper holds no subscription, so a later request must set disposable
        // again.
        final f.a.h.b byIdentityOnObserver = dialogHelper.disposable;
        if((byIdentityOnObserver != null) && (!byIdentityOnObserver.isDisposed())) {
            dialogHelper.disposable.dispose();
            dialogHelper.disposable = null;
        }
    }
}
