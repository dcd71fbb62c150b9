/*
 * Handles a tap on a photo cell. It reads the file path PhotoAdapter stored on the cell's image
 * view and, when a selection listener is set, passes it to the picker activity's onPhotoSelected.
 */
package app.photo.ui;

import android.view.View;

import screenedit.tianlang.picture.PhotoPickerActivity;
import screenedit.tianlang.picture.R;

public class PhotoClickListener implements View.OnClickListener {
    public final PhotoAdapter owner;
    public PhotoClickListener(PhotoAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        // The clicked view is the cell's wrap layout, so the image view holding the path is looked
        // up inside it.
        final String picturePath = v.findViewById(R.id.imageview_photo)
                .getTag(R.string.img_select_image_id).toString();
        if (owner.selectionListener != null) {
            ((PhotoPickerActivity) owner.selectionListener).onPhotoSelected(picturePath);
        }
    }
}
