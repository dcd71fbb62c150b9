package app.undo;

import android.graphics.Bitmap;

import common.util.ViewAnimations;

import screenedit.tianlang.picture.FunPictureEditActivity;

public class DecodeTask implements Runnable {
    public final ImageEditor owner;
    public final String path;

    public DecodeTask(ImageEditor owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        // Decodes at the size from ViewAnimations.getScreenSize() with no EXIF rotation and reports the result to the
        // view, which must be a FunPictureEditActivity.
        int[] screenSize = ViewAnimations.getScreenSize();
        Bitmap bitmap = ViewAnimations.decodeSampledBitmap(path, screenSize[0], screenSize[1]);
        if (bitmap == null) {
            // A null view drops the result; the decoded bitmap is then not passed on.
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
