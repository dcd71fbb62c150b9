/*
 * Saves brush strokes into an image off the main thread. onPreExecute, on the UI thread, shows a
 * progress dialog and captures the editor's current image-view matrix. doInBackground copies the
 * source bitmap and draws the panel's paint layer onto it through the inverse of that matrix.
 * onPostExecute frees and clears the layer, hands the result to the activity and dismisses the
 * dialog. The activity is held only weakly, and the panel steps run only when the task is a
 * BrushPanel.BrushSaveTask.
 */
package app.paint.brush;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;

import h.a.a.sticker.Matrix3;

import java.lang.ref.WeakReference;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.R;

public abstract class BaseSaveTask extends AsyncTask<Bitmap, Integer, Bitmap> {
    /**
     * Read on the UI thread in onPreExecute, so the background step works from a fixed snapshot of
     * the view transform.
     */
    public Matrix imageMatrix;
    public WeakReference<FunPictureEditActivity> activityRef;
    public Dialog progressDialog;

    public BaseSaveTask(FunPictureEditActivity activity) {
        activityRef = new WeakReference<FunPictureEditActivity>(activity);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // If the activity is gone or finishing, there is nothing to save into: the task is
        // cancelled, so no dialog is shown and doInBackground does not run.
        if (activityRef == null) {
            // Cancelling here makes AsyncTask deliver onCancelled instead of onPostExecute.
            cancel(false);
            return;
        }
        FunPictureEditActivity activity = activityRef.get();
        if (activity == null) {
            cancel(false);
            return;
        }

        if (activity.isFinishing()) {
            cancel(false);
            return;
        }

        String text = activity.getString(R.string.img_edit_saving_image);
        ProgressDialog progress = new ProgressDialog(activity);
        // Not cancelable, so the user cannot dismiss it while the save runs.
        progress.setCancelable(false);
        progress.setMessage(text);
        progressDialog = progress;
        progress.show();

        imageMatrix = activity.mainImageView.getImageViewMatrix();
    }

    @Override
    public Bitmap doInBackground(Bitmap... params) {
        Bitmap b = params[0];
        // A mutable ARGB_8888 copy, because a Canvas needs a mutable bitmap; the bitmap passed in
        // is not drawn on.
        Bitmap result = Bitmap.createBitmap(b).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);

        final float[] imageValues = new float[9];
        imageMatrix.getValues(imageValues);

        Matrix3 toProcess = new Matrix3(imageValues);

        // Map the paint layer back onto the bitmap with the inverted view matrix.
        Matrix temp = new Matrix();
        // Example: a view matrix scaling by 2 and translating by (100, 50) inverts to scale 0.5
        // and translation (-50, -25), taking view coordinates back to bitmap pixels.
        temp.setValues(toProcess.inverse().toArray());

        final float[] values = new float[9];
        temp.getValues(values);
        // Only translation and scale are read from the inverse; rotation or skew entries are not
        // applied.
        final float dx = values[Matrix.MTRANS_X];
        final float dy = values[Matrix.MTRANS_Y];
        final float scaleX = values[Matrix.MSCALE_X];
        final float scaleY = values[Matrix.MSCALE_Y];

        canvas.save();
        // Translation is truncated to whole pixels, so -12.7 becomes -12; translating before
        // scaling maps a layer point x to dx + scaleX * x.
        canvas.translate((int) dx, (int) dy);
        canvas.scale(scaleX, scaleY);

        if (this instanceof BrushPanel.BrushSaveTask) {
            WeakReference<BrushPanel> ref = ((BrushPanel.BrushSaveTask) (this)).panelRef;
            if (ref != null) {
                BrushPanel panel = ref.get();
                if (panel != null) {
                    if (panel.paintLayout.getPaintBit() != null) {
                        canvas.drawBitmap(panel.paintLayout.getPaintBit(), 0, 0, null);
                    }
                    canvas.restore();
                }
            }
        }
        return result;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCancelled(Bitmap bitmap) {
        // On newer platforms the framework calls this overload, and its super implementation calls
        // the no-argument one, so the dialog is dismissed on either path.
        super.onCancelled(bitmap);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (this instanceof BrushPanel.BrushSaveTask) {
            BrushPanel.BrushSaveTask task = (BrushPanel.BrushSaveTask)this;

            WeakReference<BrushPanel> ref = task.panelRef;
            if (ref != null) {
                BrushPanel panel = ref.get();
                if (panel != null) {
                    // The layer's pixels are already drawn into the result, so its bitmap can be
                    // freed before the layer is cleared.
                    if (panel.paintLayout.paintBitmap != null && !panel.paintLayout.paintBitmap.isRecycled()) {
                        panel.paintLayout.paintBitmap.recycle();
                    }
                    // clear paint
                    panel.paintLayout.clearPaint();
                    // apply change
                    if (panel.editCallback != null) {
                        ((FunPictureEditActivity) panel.editCallback).applyBitmapResult(true, bitmap);
                    }

                    if (task.panelRef != null) {
                        // Drops the panel reference so the finished task holds nothing of the
                        // panel.
                        task.panelRef.clear();
                        task.panelRef = null;
                    }
                }
            }
        }

        progressDialog.dismiss();
    }
}
