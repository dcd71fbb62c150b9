/*
 * Sends the image on the current pager page to the editor. The page's path goes into the
 * activity's edit intent under "index_select_file_path", the editor is started and the browse
 * screen closes.
 */
package app.edit;

import android.view.View;

import screenedit.tianlang.picture.PhotoBrowseActivity;
import screenedit.tianlang.picture.screen.CaptureImageEntity;

public class EditClickListener implements View.OnClickListener {

    private final PhotoBrowseActivity activity;

    public EditClickListener(PhotoBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = activity.imagePager.getCurrentItem();
        CaptureImageEntity curCaptureEntity = activity.images.get(position);
        activity.editIntent.putExtra("index_select_file_path", curCaptureEntity.path) ;
        activity.startActivity(activity.editIntent) ;
        activity.finish();
    }
}
