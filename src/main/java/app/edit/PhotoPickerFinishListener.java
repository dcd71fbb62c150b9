/*
 * Click handler that closes the photo picker by calling finish on the activity it was given.
 */
package app.edit;

import android.view.View;

import screenedit.tianlang.picture.PhotoPickerActivity;

public class PhotoPickerFinishListener implements View.OnClickListener {
    public final PhotoPickerActivity activity;
    public PhotoPickerFinishListener(PhotoPickerActivity activity) {this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
