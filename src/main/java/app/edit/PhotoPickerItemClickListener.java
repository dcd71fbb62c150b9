/*
 * Handles taps in the photo picker grid. When the camera cell is shown, position 0 opens the
 * camera, after asking for the camera permission if it is not yet held. A photo cell opens a
 * preview only in select mode 0.
 */
package app.edit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import java.util.concurrent.TimeUnit;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.PhotoPickerActivity;
import screenedit.tianlang.picture.beans.Photo;

public class PhotoPickerItemClickListener implements AdapterView.OnItemClickListener {

    private final PhotoPickerActivity activity;

    public PhotoPickerItemClickListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // the first cell is the camera entry when the camera is shown
        if (activity.adapter.showCamera && position == 0) {
            boolean granted = false;
            // Below API 23 (M), permissions are granted at install time, so the runtime check is
            // made only from M upward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && MyApplication.instance.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // When the permission is missing, granted stays false, so this tap never opens the
                // camera; PhotoPermissionCallback receives the request result.
                try {
                    // throttleFirst passes the first permission result and drops any further
                    // results that arrive within 2000 ms of it.
                    activity.permissions.requestEach(Manifest.permission.CAMERA).throttleFirst(2000L, TimeUnit.MILLISECONDS)
                            .subscribe(new PhotoPermissionCallback(activity));
                } catch (Exception e) {
                    // If starting the request throws, the error is printed and the tap ends
                    // without opening anything.
                    e.printStackTrace();
                }
            } else {
                granted = true;
            }
            if (granted) {
                activity.openCamera();
            }
            return;
        }
        Photo photo = activity.adapter.getItem(position);
        if (photo != null) {
            String path = photo.getPath();
            // In any other select mode, a photo tap does nothing in this method.
            if (activity.selectMode == 0) {
                activity.previewPhoto(path);
            }
        }
    }
}
