/*
 * Click handler that opens or closes the folder list on the photo picker. On the first click it
 * inflates the folder stub, sets the list adapter, the item click handler and the dim-layer touch
 * handler, and builds the open and close animators the activity holds. Every click then calls
 * activity.toggleFolderList, which comes after the setup so that folderLayout and both animators
 * are already in place.
 */
package app.edit;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;

import app.photo.ui.FolderAdapter;

import java.util.List;

import screenedit.tianlang.picture.PhotoPickerActivity;
import screenedit.tianlang.picture.R;

public class FolderToggleListener implements View.OnClickListener {
    public FolderToggleListener(PhotoPickerActivity photoPickerActivity, List folders) {
        this.activity = photoPickerActivity;
        this.folders = folders;
    }
    public final PhotoPickerActivity activity;
    public final List folders;
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // folderListReady marks one-time setup. A ViewStub can be inflated only once, after which
        // it leaves the hierarchy, so setup must not repeat.
        if (!activity.folderListReady) {
            ((ViewStub) activity.findViewById(R.id.floder_stub)).inflate();
            View dim_layout = activity.findViewById(R.id.dim_layout);
            ListView listView = activity.findViewById(R.id.listview_floder);
            activity.folderLayout = activity.findViewById(R.id.ll_folder_list);
            FolderAdapter adapter = new FolderAdapter(this.activity, folders);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new FolderItemClickListener(this.activity, folders, adapter));
            dim_layout.setOnTouchListener(new PhotoPickerTouchListener(this.activity));
            // Opening fades the dim layer from fully transparent to 0.7 alpha while the folder
            // panel slides in; the close pair runs the same values in reverse.
            ObjectAnimator alphaIn = ObjectAnimator.ofFloat(dim_layout, "alpha", 0.0f, 0.7f);
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(dim_layout, "alpha", 0.7f, 0.0f);
            // The panel starts one full screen height above its resting place, e.g. translationY
            // -1920 on a display 1920 pixels tall, so it begins fully out of view before sliding
            // to 0.
            ObjectAnimator translationUp = ObjectAnimator.ofFloat(activity.folderLayout, "translationY", -activity.getResources().getDisplayMetrics().heightPixels, 0);
            ObjectAnimator translationDown = ObjectAnimator.ofFloat(activity.folderLayout, "translationY", 0, -activity.getResources().getDisplayMetrics().heightPixels);
            LinearInterpolator interpolator = new LinearInterpolator();
            // Each animator set plays its slide and fade together, over 300 ms at a constant rate.
            activity.openAnimator.play(translationUp).with(alphaIn);
            activity.openAnimator.setDuration(300L);
            activity.openAnimator.setInterpolator(interpolator);
            activity.closeAnimator.play(translationDown).with(alphaOut);
            activity.closeAnimator.setDuration(300L);
            activity.closeAnimator.setInterpolator(interpolator);
            activity.folderListReady = true;

        }

        activity.toggleFolderList();

    }
}
