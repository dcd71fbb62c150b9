package app.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.capture.ToastUtil;
import app.photo.ui.PreviewPagerAdapter;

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
        PreviewPagerAdapter pagerAdapter = activity.pagerAdapter;
        int position = activity.imagePager.getCurrentItem();
        // Null when the current page's view is not loaded; the share then ends with the failure
        // toast.
        MyAutoImageEditViewForEdit image = (MyAutoImageEditViewForEdit) pagerAdapter.loadedViews.get(position);
        Bitmap bitmap = null;
        if(image != null){
            // Assumes the view shows a BitmapDrawable; any other drawable throws
            // ClassCastException.
            bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        }

        if(bitmap != null){
            // Each share writes a new copy of the bitmap into the shared image store, and the
            // chooser receives its content URI as the stream.
            String pathofBmp = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,null, null);
            // Null when the store could not take the copy: the share fails.
            if (pathofBmp == null) {
                ToastUtil.showToast(R.string.img_select_shel_fail);
                return;
            }
            Uri bmpUri = Uri.parse(pathofBmp);
            Intent emailIntent1 = new Intent();
            emailIntent1.setAction(Intent.ACTION_SEND);
            emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
            emailIntent1.setType("image/*");
            activity.startActivity(Intent.createChooser(emailIntent1, "Choose an app to share"));

        }else{
            ToastUtil.showToast(R.string.img_select_shel_fail);
        }

    }

}
