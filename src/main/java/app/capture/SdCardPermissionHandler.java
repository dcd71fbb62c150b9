package app.capture;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import permissions.request.model.Permission;

import screenedit.tianlang.picture.R;

/**
 * If granted, creates the storage folders and reports true. If only the rationale flag is set,
 * shows a toast and reports false. Otherwise shows the settings dialog and reports false.
 */
public class SdCardPermissionHandler implements Consumer<Object> {

    public final PermissionRequester dialogHelper;

    public final PermissionCallback callback;

    public SdCardPermissionHandler(final PermissionRequester dialogHelper, final PermissionCallback callback) {
        this.dialogHelper = dialogHelper;
        this.callback = callback;
    }

    @Override
    public void accept(final Object result) {
        final Permission permission = (Permission) result;
        if(permission.granted) {
            StorageDirs.createDirs();
            if(callback != null) {callback.onStoragePermissionResult(true);}
        } else if (permission.shouldShowRationale) {
            ToastUtil.showToast(R.string.permission_no_sd_card);
            if(callback != null) {callback.onStoragePermissionResult(false);}
        } else {
            PermissionRequester.showPermissionDialog(dialogHelper);
            if(callback != null) {callback.onStoragePermissionResult(false);}
        }

        // The helper's subscription is disposed and cleared after every outcome, so one result
        // ends the request.
        final Disposable disposable = dialogHelper.disposable;
        if((disposable != null) && (!disposable.isDisposed())) {
            dialogHelper.disposable.dispose();
            dialogHelper.disposable = null;
        }
    }
}
