package app.floatball;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.capture.PermissionCallback;
import app.capture.PermissionRequester;
import app.capture.SdCardPermissionHandler;
import h.a.a.callback.Presenter;

import screenedit.tianlang.picture.MainActivity;

/**
 * The home screen's presenter: permission checks and requests, and the start of screen capture.
 */
public class ScreenPresenterImpl implements Presenter, PermissionCallback {

    public MainActivity activity;

    /**
     * onStoragePermissionResult casts this to MainActivity, so it must be one.
     */
    public ScreenView view;

    /**
     * Set by PreloadTask once the list items of page 1 are built.
     */
    public boolean loaded;

    public PermissionRequester permissionRequester;

    /**
     * The loadPages argument of the last storage request, passed on to showLoadResult.
     */
    public boolean loadPages;

    public ScreenPresenterImpl(MainActivity activity, ScreenView view) {
        this.activity = activity;
        this.view = view;
        permissionRequester = new PermissionRequester(activity);
    }

    /**
     * Runtime permissions exist only from API 23; below it every declared permission is held.
     */
    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage; the answer comes back through onStoragePermissionResult.
     */
    public void requestPermission(boolean loadPages) {
        // Stored before the request, and a later request overwrites it before the first one
        // answers.
        this.loadPages = loadPages;
        // SdCardPermissionHandler gets one result per requested permission, and the disposable
        // lets PermissionObserver end the subscription.
        permissionRequester.disposable = permissionRequester.permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new SdCardPermissionHandler(permissionRequester, this));
    }

    /**
     * Camera permission results; CameraCallback handles them.
     */
    @Override
    public void onPermissionResult(boolean granted) {
        // A new CameraCallback each time. It holds only the presenter.
        new CameraCallback(this).onPermissionResult(granted);
    }

    /**
     * Storage permission results.
     */
    @Override
    public void onStoragePermissionResult(boolean granted) {
        ((MainActivity) view).showLoadResult(granted, loadPages);
    }

    /**
     * The floating preview needs the overlay permission first (request 110, continued in
     * MainActivity.onActivityResult); with it the capture service starts.
     */
    public void startCapture() {
        // Overlay permission is checked at runtime only from API 23. Below it, the manifest grant
        // suffices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            // MainActivity.onActivityResult matches request code 110.
            activity.startActivityForResult(intent, 110);
        } else {
            activity.toggleCaptureService(true);
            activity.setCapturing(true);
        }
    }
}
