/*
 * Consumes a touch while the folder list is open, closing the list instead of passing the touch
 * on. Otherwise it returns false so the view handles the touch normally.
 */
package app.edit;

import android.view.MotionEvent;
import android.view.View;

import screenedit.tianlang.picture.PhotoPickerActivity;

public class PhotoPickerTouchListener implements View.OnTouchListener {

    private final PhotoPickerActivity activity;

    public PhotoPickerTouchListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.folderListOpen) {
            activity.toggleFolderList();
            return true;
        }
        return false;
    }
}
