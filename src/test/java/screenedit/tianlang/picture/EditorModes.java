package screenedit.tianlang.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Base of the editor mode tests: the editor on a 200x100 blue image, touches, save, undo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorModes {
    public FunPictureEditActivity activity;

    /** Opens the editor on the image and selects the mode tab (position + 1 = mode). */
    public void open(int tab) throws Exception {
        // A 200x100 blue image; the modes directory sits under the JVM's temp directory.
        File png = TestUtil.writePng(new File(System.getProperty("java.io.tmpdir"), "modes/in.png"), 200, 100, Color.BLUE);
        activity = Robolectric.buildActivity(FunPictureEditActivity.class,
                new Intent().putExtra("index_select_file_path", png.getPath())).setup().visible().get();
        TestUtil.waitFor(() -> activity.currentBitmap != null);
        // No wait after the select; each test waits for what its mode needs.
        activity.tabLayout.getTabAt(tab).select();
    }

    /** A finger event at (x, y) of target, sent through the window. */
    public void touch(View target, int action, float x, float y) {
        int[] loc = new int[2];
        // Moves the point into window coordinates, so the decor view sends it to whichever view
        // lies on top there, as a real touch would.
        target.getLocationInWindow(loc);
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, x + loc[0], y + loc[1], 0));
    }

    public void drag(View target, float x0, float y0, float x1, float y1) {
        touch(target, MotionEvent.ACTION_DOWN, x0, y0);
        touch(target, MotionEvent.ACTION_MOVE, x1, y1);
        touch(target, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Maps a rect of the main image view (the layers over it share its place) to image pixels. */
    public RectF toImage(RectF r) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, invert leaves inverse as the identity and the rect
        // comes back in view coordinates.
        activity.mainImageView.getImageViewMatrix().invert(inverse);
        // Maps a copy, so the caller's rect is not changed.
        RectF image = new RectF(r);
        inverse.mapRect(image);
        return image;
    }

    /** Saves the edited image and decodes the saved file. */
    public Bitmap save() {
        return EditModeUtil.save(activity);
    }

    /** Undoes the last edit and returns the image shown. */
    public Bitmap undo() {
        activity.findViewById(R.id.uodo_btn).performClick();
        TestUtil.waitFor(() -> true);
        return activity.currentBitmap;
    }
}
