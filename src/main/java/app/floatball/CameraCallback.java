package app.floatball;

import android.Manifest;

import app.capture.PermissionCallback;

import screenedit.tianlang.picture.MyApplication;

/**
 * Answer to the camera permission request of the home screen's camera button.
 */
public class CameraCallback implements PermissionCallback {

    public final ScreenPresenterImpl presenter;

    public CameraCallback(ScreenPresenterImpl presenter) {
        this.presenter = presenter;
    }

    /**
     * With the camera granted, the camera opens if storage is held too; otherwise storage is asked
     * for, and MainActivity.showLoadResult opens the camera (pendingPermissionRequest 2).
     */
    @Override
    public void onPermissionResult(boolean granted) {
        // A denied camera permission does nothing.
        if (granted) {
            if (presenter.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                presenter.activity.openCamera();
            } else {
                // Asked once PermissionObserver is done: it disposes the requester's current
                // subscription after this call, which would be the storage request. By then
                // MainActivity.onResume has cleared pendingPermissionRequest, so it is set again.
                MyApplication.instance.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.activity.pendingPermissionRequest = 2;
                        // true is passed on as loadPages to showLoadResult.
                        presenter.requestPermission(true);
                    }
                });
            }
        }
    }

    @Override
    public void onStoragePermissionResult(boolean granted) {
        // Storage answers are handled by the presenter, with the loadPages of its last request.
        presenter.onStoragePermissionResult(granted);
    }
}
