/*
 * Consumes one RxPermissions result and reports it through the optional callback. A grant reports
 * true. A denial with the rationale flag set shows a refusal toast and reports false. Any other
 * denial opens the settings dialog and reports false.
 */
package app.capture;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import permissions.request.model.Permission;

import screenedit.tianlang.picture.R;

public class PermissionObserver implements Consumer<Object> {

    public final PermissionRequester dialogHelper;

    public final PermissionCallback callback;

    public PermissionObserver(final PermissionRequester dialogHelper, final PermissionCallback callback) {
        this.dialogHelper = dialogHelper;
        this.callback = callback;
    }

    @Override
    public void accept(final Object result) {
        final Permission permission = (Permission) result;
        if(permission.granted) {
            if(callback != null) {callback.onPermissionResult(true);}
        } else if (permission.shouldShowRationale) {
            ToastUtil.showToast(R.string.permission_refuse_permission);
            if(callback != null) {callback.onPermissionResult(false);}
        } else {
            PermissionRequester.showPermissionDialog(dialogHelper);
            if(callback != null) {callback.onPermissionResult(false);}
        }

        // After any result the requester's subscription is disposed and cleared, so the next
        // request starts from a null disposable.
        final Disposable disposable = dialogHelper.disposable;
        if((disposable != null) && (!disposable.isDisposed())) {
            dialogHelper.disposable.dispose();
            dialogHelper.disposable = null;
        }
    }
}
