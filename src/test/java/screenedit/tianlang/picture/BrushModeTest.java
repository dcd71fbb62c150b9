/*
 * Tests brush mode (mode 8) of FunPictureEditActivity through the EditModeUtil helpers and
 * TestUtil.waitFor. Each test opens the editor, enters the mode and works the BrushPanel held in
 * paintController. It then checks the panel's paint and seek bar, the editor's current bitmap, or
 * an image saved from it. Strokes are given in image coordinates and mapped to the screen through
 * the main image view's matrix, so assertions can name image pixels.
 */
package screenedit.tianlang.picture;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static screenedit.tianlang.picture.EditModeUtil.*;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.paint.brush.BrushPanel;

/**
 * Brush mode (8): paint in a colour and width, the eraser, both tools' width steps, the control
 * tabs, OK and cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushModeTest {

    private static BrushPanel openBrush(FunPictureEditActivity a) {
        // Returns the panel itself, so tests can read its tabs, seek bar and paint layout
        // directly.
        mode(a, 8);
        return a.paintController;
    }

    private static void click(FunPictureEditActivity a, int id) {
        // Every brush control is pressed inside the image_edit_paing_views container.
        press(a, R.id.image_edit_paing_views, id);
    }

    /** Drags along image row y from image x0 to x1, placed through the main image's matrix. */
    private static void paint(FunPictureEditActivity a, float x0, float x1, float y) {
        float[] p = {x0, y, x1, y};
        // mapPoints writes the screen positions back into the same array: p[0], p[1] are the start
        // point and p[2], p[3] the end point.
        a.mainImageView.getImageViewMatrix().mapPoints(p);
        drag(a.paintController.paintLayout, p[0], p[1], p[2], p[3], p[2], p[3]);
    }

    private static void ok(FunPictureEditActivity a) {
        click(a, R.id.ok_btn);
        // The commit finishes asynchronously, so the helper waits until editMode is back to 0
        // before the test asserts.
        TestUtil.waitFor(() -> a.editMode == 0);
    }

    private static int color(FunPictureEditActivity a, int id) {
        return a.getResources().getColor(id);
    }

    @Test
    public void strokeInColourAndWidthShowsInSavedImage() throws Exception {
        FunPictureEditActivity a = open();
        BrushPanel p = openBrush(a);
        click(a, R.id.right_text);
        // The colour strip holds 35 tabs.
        assertEquals(35, p.colorTab.getTabCount());
        ((View) p.colorTab.getTabAt(5).getCustomView().getParent()).performClick();
        assertTrue(p.colorTab.getTabAt(5).isSelected());
        click(a, R.id.brush_text);
        // Step 3 is 60 px on screen, 7.5 image pixels (the image is shown 8 times larger).
        slide(p.seekBar, 3);
        paint(a, 2, 38, 15);
        ok(a);
        assertEquals(VISIBLE, a.findViewById(R.id.redo_uodo_panel).getVisibility());
        Bitmap saved = save(a);
        // With 7.5 image pixels of width, the stroke on row 15 covers about rows 11.25 to 18.75,
        // so row 17 is painted and row 21 keeps GREY.
        assertEquals(color(a, R.color.main_paint_color6), saved.getPixel(20, 15));
        assertEquals(color(a, R.color.main_paint_color6), saved.getPixel(20, 17));
        assertEquals(GREY, saved.getPixel(20, 21));
    }

    @Test
    public void eraserClearsPaint() throws Exception {
        FunPictureEditActivity a = open();
        BrushPanel p = openBrush(a);
        paint(a, 2, 38, 15);
        click(a, R.id.left_ease);
        // 200 px on screen: the eraser's round end reaches 12.5 image pixels past x 10.
        slide(p.seekBar, 10);
        paint(a, 0, 10, 15);
        ok(a);
        assertEquals(GREY, a.currentBitmap.getPixel(20, 15));
        assertEquals(color(a, R.color.main_paint_color1), a.currentBitmap.getPixel(34, 15));
    }

    @Test
    public void tabsSwitchControlsAndEachToolKeepsItsWidth() throws Exception {
        FunPictureEditActivity a = open();
        BrushPanel p = openBrush(a);
        click(a, R.id.right_text);
        assertEquals(VISIBLE, p.colorTab.getVisibility());
        assertEquals(GONE, p.seekBar.getVisibility());
        // The color_none control is expected to set main_paint_color4 on the paint.
        click(a, R.id.color_none);
        assertEquals(color(a, R.color.main_paint_color4), p.paintLayout.paint.getColor());
        click(a, R.id.brush_text);
        assertEquals(VISIBLE, p.seekBar.getVisibility());

        slide(p.seekBar, 3);
        assertEquals(60, (int) p.paintLayout.paint.getStrokeWidth());
        click(a, R.id.left_ease);
        // The eraser keeps its own step, starting at 0, separate from the pen's step 3.
        assertEquals(0, p.seekBar.getProgress());
        slide(p.seekBar, 7);
        assertEquals(130, (int) p.paintLayout.paint.getStrokeWidth());
        click(a, R.id.right_pen);
        assertEquals(3, p.seekBar.getProgress());
        // Switching tools restores both that tool's step and its stroke width: pen step 3 gives 60
        // px, eraser step 7 gives 130 px, and eraser step 0 gives 10 px.
        assertEquals(60, (int) p.paintLayout.paint.getStrokeWidth());
        click(a, R.id.left_ease);
        assertEquals(7, p.seekBar.getProgress());
        slide(p.seekBar, 0);
        assertEquals(10, (int) p.paintLayout.paint.getStrokeWidth());
    }

    @Test
    public void okWhileTheEditorFinishesSavesNothing() throws Exception {
        FunPictureEditActivity a = open();
        BrushPanel p = openBrush(a);
        Bitmap before = a.currentBitmap;
        paint(a, 2, 38, 15);
        // The editor is finishing before OK is pressed.
        a.finish();
        click(a, R.id.ok_btn);
        // A cancelled AsyncTask also reaches FINISHED, so this wait ends either way, and the next
        // line checks that the task was cancelled.
        TestUtil.waitFor(() -> p.saveTask.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(p.saveTask.isCancelled());
        // The same bitmap object means the stroke was never committed.
        assertSame(before, a.currentBitmap);
    }

    @Test
    public void cancelDropsThePaint() throws Exception {
        FunPictureEditActivity a = open();
        BrushPanel p = openBrush(a);
        Bitmap before = a.currentBitmap;
        paint(a, 2, 38, 15);
        click(a, R.id.cancle_btn);
        assertEquals(0, a.editMode);
        assertSame(before, a.currentBitmap);
        // Cancel releases the panel's paint bitmap, and the undo/redo panel stays hidden because
        // nothing was committed.
        assertNull(p.paintLayout.paintBitmap);
        assertEquals(GONE, a.findViewById(R.id.redo_uodo_panel).getVisibility());
    }
}
