/*
 * Runs when the user confirms a delete. It removes the file at the activity's stored imagePath,
 * drops the entry at selectedIndex from the image list and broadcasts the refresh intent. It then
 * either closes the screen or updates the page counter. It relies on DeleteClickListener having
 * set imagePath and selectedIndex first. An empty path or a failed delete shows the failure toast.
 */
package app.edit;

import common.util.ViewAnimations;
import android.text.TextUtils;

import app.capture.ToastUtil;
import app.edit.common.DeleteCallback;

import java.io.File;

import screenedit.tianlang.picture.PhotoBrowseActivity;
import screenedit.tianlang.picture.R;

public class DeleteConfirmListener implements DeleteCallback {

    private final PhotoBrowseActivity activity;

    public DeleteConfirmListener(PhotoBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void confirm() {
        if (!TextUtils.isEmpty(activity.imagePath)) {
            File imgFile = new File(activity.imagePath);
            if (!imgFile.exists()) {
                // A file that no longer exists returns here with no toast, and the list and
                // counter are left unchanged.
                return;
            }
            boolean deleted = imgFile.delete();
            if (deleted) {
                ToastUtil.showToast(R.string.def_page_delete_image_success);

                // The list entry is removed and imageCount lowered only after the file delete has
                // succeeded.
                activity.images.remove(activity.selectedIndex);
                activity.imageCount--;

                activity.sendBroadcast(activity.refreshIntent);
                // With no images left the screen closes; otherwise the counter text is rebuilt,
                // e.g. current item 2 with 4 images left gives "3/4".
                if (activity.imageCount <= 0) {
                    ViewAnimations.notifyFileDeleted(activity.imagePath);
                    activity.finish();
                } else {
                    int newPageIndex = activity.imagePager.getCurrentItem() + 1;
                    activity.pageNumber.setText(newPageIndex + "/" + activity.imageCount);

                    activity.pagerAdapter.notifyPagesChanged();
                    ViewAnimations.notifyFileDeleted(activity.imagePath);
                }

            } else {
                ToastUtil.showToast(R.string.def_page_delete_image_fail);
            }
        } else {
            ToastUtil.showToast(R.string.def_page_delete_image_fail);
        }
    }

    /**
     * Cancel leaves the file, the list and the stored path as they are.
     */
    @Override
    public void cancel() {
    }
}
