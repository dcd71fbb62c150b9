/*
 * Checks the editor's rotate/flip mode (mode 4) and crop mode (mode 5) by the sizes and pixel
 * colours of the bitmaps each step produces. The image is generated with four coloured quadrants.
 * Each test opens the editor through open and selects a tab with enter, which asserts that
 * editMode is tab + 1. It then clicks controller buttons, drags touch points, and advances the
 * paused main looper with idle so that animations finish. Rotate tests follow rc.currentBitmap,
 * the rotate view's save bitmap and the activity's bitmap across OK, undo and redo. Crop tests
 * read the static Edge coordinates of the crop window to check clamping and fixed ratios.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.edit.doodle.RotateController;
import screenedit.tianlang.picture.baseallviews.cropeditlayout.CropImageView;
import screenedit.tianlang.picture.baseallviews.cropeditlayout.Edge;

/**
 * The editor's rotate/flip (tab 3, mode 4) and crop (tab 4, mode 5) modes on an image whose four
 * quadrants have distinct colours: red, green on top, blue, yellow below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditRotateCropTest {
    /**
     * Opaque ARGB colours, used both to paint the quadrants and as the expected pixels.
     */
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;

    @Test
    public void rotateRightAndFlipVerticallyIsOneEditShownInTheSavedImage() {
        FunPictureEditActivity a = open(80, 40);
        // Tab 3 is mode 4, rotate and flip.
        RotateController rc = enter(a, 3).rotateController;
        assertEquals(View.VISIBLE, rc.rotateView.getVisibility());
        // The rotate view starts from the activity's current bitmap object itself.
        assertSame(a.currentBitmap, rc.rotateView.sourceBitmap);
        rc.rootView.findViewById(R.id.right_move).performClick();
        // The right button starts an animator; the angle stays 0 until looper time passes.
        assertTrue(rc.rotateAnimator.isRunning());
        assertEquals(0, rc.rotateView.getDoodleRotation());
        // Advancing 500 ms of looper time lets the animation end at 90 degrees.
        idle(500);
        assertEquals(90, rc.rotateView.getDoodleRotation());
        // A clockwise quarter turn makes the 80x40 image 40x80: old bottom-left (blue) moves to
        // the top-left, red to the top-right, yellow to the bottom-left and green to the
        // bottom-right.
        assertQuadrants(rc.currentBitmap, 40, 80, BLUE, RED, YELLOW, GREEN);
        // top_move flips vertically, so BLUE,RED over YELLOW,GREEN becomes YELLOW,GREEN over
        // BLUE,RED.
        click(rc.rootView, R.id.top_move);
        click(rc.rootView, R.id.ok_btn);
        assertEquals(0, a.editMode);
        assertQuadrants(a.currentBitmap, 40, 80, YELLOW, GREEN, BLUE, RED);
        // A single undo restores the original 80x40 layout, so the turn and the flip form one
        // history entry.
        click(a.topView, R.id.uodo_btn);
        assertQuadrants(a.currentBitmap, 80, 40, RED, GREEN, BLUE, YELLOW);
        click(a.topView, R.id.redo_btn);
        // After a redo, the saved file holds the combined turn and flip.
        assertQuadrants(EditModeUtil.save(a), 40, 80, YELLOW, GREEN, BLUE, RED);
    }

    @Test
    public void rotateLeftFlipHorizontallyThenResetRestoresTheFirstImage() {
        FunPictureEditActivity a = open(80, 40);
        RotateController rc = enter(a, 3).rotateController;
        click(rc.rootView, R.id.left_move);
        idle(500);
        // The left button turns by -90 degrees.
        assertEquals(-90, rc.rotateView.getDoodleRotation());
        // Counter-clockwise: old top-right green moves to the top-left, yellow to the top-right,
        // red to the bottom-left and blue to the bottom-right.
        assertQuadrants(rc.currentBitmap, 40, 80, GREEN, YELLOW, RED, BLUE);
        // left_right_move mirrors horizontally, swapping each row's colours; the result is read
        // from getSaveBitmap.
        click(rc.rootView, R.id.left_right_move);
        assertQuadrants(rc.rotateView.getSaveBitmap(), 40, 80, YELLOW, GREEN, BLUE, RED);
        // result_text resets the view to the activity's own bitmap object, so OK then gives back
        // the original layout.
        click(rc.rootView, R.id.result_text);
        assertSame(a.currentBitmap, rc.rotateView.sourceBitmap);
        click(rc.rootView, R.id.ok_btn);
        assertQuadrants(a.currentBitmap, 80, 40, RED, GREEN, BLUE, YELLOW);
    }

    @Test
    public void sliderRotatesFreely() {
        FunPictureEditActivity a = open(80, 40);
        RotateController rc = enter(a, 3).rotateController;
        SeekBar seek = rc.seekBar;
        // Drags from the left padding to the bar's full width, which is the end of its range.
        drag(seek, seek.getPaddingLeft(), seek.getHeight() / 2f, seek.getWidth(), seek.getHeight() / 2f);
        // At the end of the bar the angle is the bar's max divided by 10, in degrees.
        assertEquals(seek.getMax() / 10, rc.rotateView.getDoodleRotation());
        click(rc.rootView, R.id.ok_btn);
        Bitmap r = a.currentBitmap;
        double rad = Math.toRadians(seek.getMax() / 10), cos = Math.cos(rad), sin = Math.sin(rad);
        // A w×h rectangle turned by θ has a bounding box w·cosθ + h·sinθ wide and w·sinθ + h·cosθ
        // tall. For example, 30 degrees would give about 89x75. The delta of 1 allows for
        // rounding.
        assertEquals(80 * cos + 40 * sin, r.getWidth(), 1);
        assertEquals(80 * sin + 40 * cos, r.getHeight(), 1);
        // The top-left corner lies outside the turned image and has alpha 0.
        assertEquals(0, r.getPixel(0, 0) >>> 24);
        // the centre of the red quadrant, (-20, -10) from the middle, turned clockwise
        assertEquals(RED, r.getPixel((int) (r.getWidth() / 2f - 20 * cos + 10 * sin),
                (int) (r.getHeight() / 2f - 20 * sin - 10 * cos)));
    }

    @Test
    public void cancelLeavesTheImageUnchanged() {
        FunPictureEditActivity a = open(80, 40);
        Bitmap original = a.currentBitmap;
        RotateController rc = enter(a, 3).rotateController;
        click(rc.rootView, R.id.right_move);
        idle(500);
        // Cancel after a finished quarter turn returns to mode 0.
        click(rc.rootView, R.id.cancle_btn);
        assertEquals(0, a.editMode);
        CropImageView v = enter(a, 4).cropController.cropView;
        // Drags the crop window's bottom-right corner to the image centre before cancelling.
        drag(v, Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate(), v.imageRect.centerX(), v.imageRect.centerY());
        click(a.cropController.rootView, R.id.cancle_btn);
        assertEquals(0, a.editMode);
        assertEquals(View.GONE, v.getVisibility());
        // Neither cancel replaced the activity's bitmap object, and no history entry was added.
        assertSame(original, a.currentBitmap);
        assertEquals(0, a.undoRedoPanel.history.count);
    }

    @Test
    public void cropFreeFormAfterDraggingACorner() {
        FunPictureEditActivity a = open(80, 40);
        CropImageView v = enter(a, 4).cropController.cropView;
        // imageRect is where the image sits in the crop view's coordinates.
        Rect r = v.imageRect;
        // the free window is inset a tenth of the image: image pixels 8,4 to 72,36
        Bitmap shown = TestUtil.render(v, v.getWidth(), v.getHeight());
        assertEquals(RED, shown.getPixel(r.left + r.width() / 4, r.top + r.height() / 4));
        // Two pixels inside the image corner lie outside the window, and that area is not drawn as
        // plain red.
        assertNotEquals(RED, shown.getPixel(r.left + 2, r.top + 2));
        // Moving the bottom-right corner to the centre turns the window from 8,4–72,36 into
        // 8,4–40,20 in image pixels, which is all red.
        drag(v, Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate(), r.exactCenterX(), r.exactCenterY());
        click(a.cropController.rootView, R.id.ok_btn);
        Bitmap c = a.currentBitmap;
        // Width 40 - 8 = 32, height 20 - 4 = 16.
        assertEquals(32, c.getWidth());
        assertEquals(16, c.getHeight());
        assertEquals(RED, c.getPixel(0, 0));
        assertEquals(RED, c.getPixel(31, 15));
        assertEquals(2, a.undoRedoPanel.history.count);
    }

    @Test
    public void draggedWindowStaysInsideTheImage() {
        FunPictureEditActivity a = open(80, 40);
        CropImageView v = enter(a, 4).cropController.cropView;
        Rect r = v.imageRect;
        // Records the window size to check that a move does not resize it.
        float w = Edge.getWidth(), h = Edge.getHeight();
        // Dragging from inside the window moves the whole window; pulled far off the top-left, it
        // stops at the image's corner with its size unchanged.
        drag(v, r.exactCenterX(), r.exactCenterY(), -500, -500);
        assertEquals(r.left, Edge.LEFT.getCoordinate(), 0.01);
        assertEquals(r.top, Edge.TOP.getCoordinate(), 0.01);
        assertEquals(w, Edge.getWidth(), 0.01);
        assertEquals(h, Edge.getHeight(), 0.01);
        // Grabbing the middle of the right edge moves only that edge.
        float midY = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
        drag(v, Edge.RIGHT.getCoordinate(), midY, 5000, midY);
        // Pulled far right, the edge stops at the image's right side.
        assertEquals(r.right, Edge.RIGHT.getCoordinate(), 0.01);
        // The window moved to 0..64 by 0..32 in image pixels, then its right edge went to 80. The
        // crop is therefore 80x32, and the quadrant samples at rows 8 and 24 still fall on either
        // side of row 20.
        click(a.cropController.rootView, R.id.ok_btn);
        // full width, the top 32 rows
        assertQuadrants(a.currentBitmap, 80, 32, RED, GREEN, BLUE, YELLOW);
    }

    @Test
    public void fixedRatioPresetsKeepTheirRatioInsideTheImage() {
        // A portrait 40x80 image, so preset 1 takes its portrait form.
        FunPictureEditActivity a = open(40, 80);
        CropImageView v = enter(a, 4).cropController.cropView;
        Rect r = v.imageRect;
        // preset 1 follows the orientation: 16:9 for a portrait image
        a.cropController.tabs.getTabAt(1).select();
        idle(0);
        assertEquals(16 / 9f, Edge.getWidth() / Edge.getHeight(), 0.01);
        // Tab 2 is the square preset that the remaining asserts check.
        a.cropController.tabs.getTabAt(2).select();
        idle(0);
        // Moves the corner 25 px left and 16 px up.
        drag(v, Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate(), Edge.RIGHT.getCoordinate() - 25,
                Edge.BOTTOM.getCoordinate() - 16);
        // dragged more up than left: the bottom edge follows the pointer, the right one the ratio
        assertEquals(r.width() - 16, Edge.getHeight(), 0.01);
        assertEquals(1, Edge.getWidth() / Edge.getHeight(), 0.01);
        // Pulled far outside, the window keeps 1:1 and stays within imageRect; the 0.01 slack
        // allows for float error.
        drag(v, Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate(), 5000, 5000);
        assertEquals(1, Edge.getWidth() / Edge.getHeight(), 0.01);
        assertTrue(Edge.LEFT.getCoordinate() >= r.left && Edge.TOP.getCoordinate() >= r.top
                && Edge.RIGHT.getCoordinate() <= r.right + 0.01 && Edge.BOTTOM.getCoordinate() <= r.bottom + 0.01);
        click(a.cropController.rootView, R.id.ok_btn);
        // The cropped bitmap is square to within a pixel.
        assertEquals(a.currentBitmap.getWidth(), a.currentBitmap.getHeight(), 1);
    }

    /** Opens the editor on a quadrant image of the given size and waits for it to load. */
    static FunPictureEditActivity open(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint();
        int[] colors = {RED, GREEN, BLUE, YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row: red top-left, green top-right, blue
            // bottom-left, yellow bottom-right. Integer division puts the split at width / 2 and
            // height / 2.
            canvas.drawRect(i % 2 * width / 2, i / 2 * height / 2, (i % 2 + 1) * width / 2, (i / 2 + 1) * height / 2, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quadrants.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colours survive the round trip.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Turns a checked IO failure into a test failure, so callers need not declare it.
            throw new AssertionError(e);
        }
        Intent intent = new Intent().putExtra("index_select_file_path", file.getPath());
        // visible() attaches the window so views get real sizes, which the coordinate and pixel
        // reads use.
        FunPictureEditActivity a = Robolectric.buildActivity(FunPictureEditActivity.class, intent).setup().visible().get();
        TestUtil.waitFor(() -> a.currentBitmap != null);
        return a;
    }

    static FunPictureEditActivity enter(FunPictureEditActivity a, int tab) {
        a.tabLayout.getTabAt(tab).select();
        idle(0);
        assertEquals(tab + 1, a.editMode);
        return a;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs what falls due; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * One step per action: down at the start, a single move to the end, and up there, 10 ms apart.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(0);
    }

    static void assertQuadrants(Bitmap b, int width, int height, int tl, int tr, int bl, int br) {
        assertEquals(width + "x" + height, b.getWidth() + "x" + b.getHeight());
        int[] expected = {tl, tr, bl, br};
        for (int i = 0; i < 4; i++) {
            // Samples each quadrant's centre at width/4 or 3·width/4 and height/4 or 3·height/4.
            // For 40x80 that is (10,20), (30,20), (10,60) and (30,60). Hex strings make a failure
            // readable.
            assertEquals("quadrant " + i, Integer.toHexString(expected[i]),
                    Integer.toHexString(b.getPixel((2 * (i % 2) + 1) * width / 4, (2 * (i / 2) + 1) * height / 4)));
        }
    }
}
