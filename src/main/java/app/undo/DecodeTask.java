package app.undo;

import android.graphics.Bitmap;

import d.r.f0;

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
        // Decodes at the size from f0.O() with no EXIF rotation and reports the result to the
        // view, which must be a FunPictureEditActivity.
        int[] screenSize = f0.O();
        Bitmap bitmap = f0.L(path, screenSize[0], screenSize[1]);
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
