/*
 * Runs on the editor's executor. It decodes the path at screen size through
 * ImageEditor.decodeBitmap, with EXIF rotation and whole-factor scaling, and reports the bitmap or
 * the failure to the view as a FunPictureEditActivity. It reports nothing when view is null.
 */
package app.undo;

import android.graphics.Bitmap;

import common.util.ViewAnimations;

import screenedit.tianlang.picture.FunPictureEditActivity;

public class OrientedDecodeCallbackTask implements Runnable {
    public final ImageEditor owner;
    public final String path;

    public OrientedDecodeCallbackTask(ImageEditor owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        int[] screenSize = ViewAnimations.getScreenSize();
        int width = screenSize[0];
        int height = screenSize[1];
        Bitmap bitmap;
        // A null result covers an empty path, a zero screen size and a decode failure alike.
        bitmap = ImageEditor.decodeBitmap(owner, path, width, height);
        if (bitmap != null) {
            if (owner.view != null) {
                ((FunPictureEditActivity) owner.view).showLoadedBitmap(bitmap);
            }
        } else {
            if (owner.view != null) {
                ((FunPictureEditActivity) owner.view).showLoadFailure();
            }
        }
    }
}
