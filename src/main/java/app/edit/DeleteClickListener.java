/*
 * Prepares a delete of the image on the current pager page: it records that page's path and
 * position on the activity and then opens the confirmation dialog.
 */
package app.edit;

import android.view.View;

import screenedit.tianlang.picture.PhotoBrowseActivity;
import screenedit.tianlang.picture.screen.CaptureImageEntity;

public class DeleteClickListener implements View.OnClickListener {

    private final PhotoBrowseActivity activity;

    public DeleteClickListener(PhotoBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The path and index are stored on the activity so DeleteConfirmListener.confirm can
        // delete that file and remove that list entry once the user confirms.
        int position = activity.imagePager.getCurrentItem();
        CaptureImageEntity curCaptureEntity = activity.images.get(position);
        activity.imagePath = curCaptureEntity.path;
        activity.selectedIndex = position;
        activity.deleteDialog.show();
    }
}
