/*
 * Shares the image on the current pager page. It takes the bitmap from that page's loaded view and
 * inserts a copy into the media store to get a content URI. It then opens a share chooser with
 * that URI. A missing bitmap or a null URI shows the share-failure toast instead.
 */
package app.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.capture.ToastUtil;

import screenedit.tianlang.picture.PhotoBrowseActivity;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.baseallviews.MyAutoImageEditViewForEdit;

public class ShellClickListener implements View.OnClickListener {

    private final PhotoBrowseActivity activity;

    public ShellClickListener(PhotoBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = activity.imagePager.getCurrentItem();
        // A null view for this position leaves bitmap null, which leads to the failure toast
        // below.
        MyAutoImageEditViewForEdit image = activity.pagerAdapter.loadedViews.get(position);
        Bitmap bitmap = null;
        if(image != null){
            // The cast succeeds only if the view's drawable is a BitmapDrawable.
            bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        }

        if(bitmap != null){
            // The title and description are passed as null; insertImage returns the new item's URI
            // as a string.
            String imageUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,null, null);
            // Null when the store could not take the copy: the share fails.
            if (imageUrl == null) {
                ToastUtil.showToast(R.string.img_select_shel_fail);
                return;
            }
            Uri imageUri = Uri.parse(imageUrl);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            activity.startActivity(Intent.createChooser(shareIntent, "Choose an app to share"));

        }else{
            ToastUtil.showToast(R.string.img_select_shel_fail);
        }

    }

}
