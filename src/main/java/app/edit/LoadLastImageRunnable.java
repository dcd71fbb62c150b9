/*
 * Prepares the camera screen's picker and editor intents, then shows the newest JPEG or PNG image
 * in the media store as the preview thumbnail. The query and the bitmap decode run on whatever
 * thread runs this runnable. Only the setImageBitmap call is posted to the main handler. Any
 * exception in the query leaves the path empty, so no preview is set.
 */
package app.edit;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.PhotoPickerActivity;
import screenedit.tianlang.picture.ShowCameraActivity;

public class LoadLastImageRunnable implements Runnable {

    private final ShowCameraActivity activity;

    public LoadLastImageRunnable(ShowCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The picker intent asks for single-select mode with at most one photo and no camera cell.
        activity.pickerIntent = new Intent(activity, PhotoPickerActivity.class);
        activity.pickerIntent.putExtra("is_show_camera", false);
        activity.pickerIntent.putExtra("select_mode", 1);
        activity.pickerIntent.putExtra("max_num", 1);
        activity.editIntent = new Intent(activity, FunPictureEditActivity.class);
        // The path starts empty so that a failed or empty query skips the decode below.
        String latestImagePath = "";
        try {
            ContentResolver contentResolver = MyApplication.instance.getContentResolver();
            if (contentResolver != null) {
                // Rows are limited to the two MIME types and ordered by _ID descending, and only
                // the DATA column is read from the first row.
                Cursor cursor = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA,},
                        MediaStore.Images.Media.MIME_TYPE + "=? "
                                + " OR " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png",},
                        MediaStore.Images.ImageColumns._ID + " desc");
                if (cursor != null) {
                    // Sorted newest first, so the first row is the latest image.
                    if (cursor.moveToFirst()) {
                        latestImagePath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    }
                    cursor.close();
                }

            }
        } catch (Exception e) {
            // Exceptions from the query or the cursor are printed and swallowed; the intents set
            // above stay in place.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(latestImagePath)) {
            // decodeFile returns null when the file cannot be decoded, and in that case the
            // preview keeps whatever it showed before.
            final Bitmap bitmap = BitmapFactory.decodeFile(latestImagePath);
            if (bitmap != null) {
                // The view is updated through the main handler because Android views may only be
                // changed on the main thread.
                MyApplication.instance.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.previewImage.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }
}
