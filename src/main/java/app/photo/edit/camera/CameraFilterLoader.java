package app.photo.edit.camera;

import android.content.res.Resources;

import app.edit.UpdateListRunnable;

import java.util.ArrayList;
import java.util.List;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.ShowCameraActivity;

/**
 * Builds the filter strip's cells off the main thread: "no filter" first, then each filter of
 * CameraFilter.ASSETS; UpdateListRunnable shows them.
 */
public class CameraFilterLoader implements Runnable {

    private final ShowCameraActivity activity;

    public CameraFilterLoader(ShowCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Resources resources = MyApplication.instance.getResources();
        List<CameraFilter> items = new ArrayList<>();
        items.add(new CameraFilter(resources.getString(R.string.camera_filter_none), -1));
        for (int i = 0; i < CameraFilter.ASSETS.length; i++) {
            items.add(new CameraFilter(resources.getString(CameraFilter.NAMES[i]), i));
        }
        MyApplication.instance.mainHandler.post(new UpdateListRunnable(activity, items));
    }
}
