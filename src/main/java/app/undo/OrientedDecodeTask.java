/*
 * Executed by ImageEditor.openOrientedDecode on its shared executor. It decodes the path at screen
 * size through ImageEditor.decodeBitmap, so the image is turned upright and scaled. It reports the
 * bitmap or the failure to the view, cast to FunPictureEditActivity, unless view is null.
 */
package app.undo;

import android.graphics.Bitmap;

import common.util.ViewAnimations;

import screenedit.tianlang.picture.FunPictureEditActivity;

public class OrientedDecodeTask implements Runnable {
    public final ImageEditor owner;
    public final String path;

    public OrientedDecodeTask(ImageEditor owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        int[] screenSize = ViewAnimations.getScreenSize();
        int width = screenSize[0];
        int height = screenSize[1];
        // Null here covers an empty path, a zero screen size or a failed decode.
        Bitmap bitmap = ImageEditor.decodeBitmap(owner, path, width, height);
        if (bitmap == null) {
            if (owner.view != null) {
                ((FunPictureEditActivity) owner.view).showLoadFailure();
            }
        } else {
            if (owner.view != null) {
                ((FunPictureEditActivity) owner.view).showLoadedBitmap(bitmap);
            }
        }
    }
}
