/*
 * Checks the editor's doodle mode (mode 6) on the grey 40x30 photo, in Robolectric with native
 * graphics. It covers dragging pen stamps onto the image, switching pens from the list, undo and
 * redo on the draw bar, and whether OK, cancel or back let the drawing reach the image. Each test
 * opens the editor with EditModeUtil.open and enters the mode through openDoodle. It then sends
 * touches and clicks through the shared drag and press helpers. The assertions read the draw
 * view's stroke list, view visibility, button icons, toast counts and the saved bitmap.
 */
package screenedit.tianlang.picture;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static screenedit.tianlang.picture.EditModeUtil.*;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import screenedit.tianlang.picture.allactivitys.GraffitiDrawView;

/**
 * Doodle mode (6): pen stamps along the finger, the pen list, stroke undo/redo, OK and cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleModeTest {

    /** Enters the mode; the drawing view takes the image's size scaled to the screen width. */
    private static GraffitiDrawView openDoodle(FunPictureEditActivity a) {
        // Selects tab position 5; the rest of the helper then reads the draw view that the
        // activity's graffitiController holds.
        mode(a, 6);
        GraffitiDrawView v = a.graffitiController.drawView;
        // Waits until the view is laid out at 320x240 (the 40x30 photo scaled by 8 to the screen
        // width) and its pen images are loaded, so later drags reach a sized view with pens ready.
        TestUtil.waitFor(() -> v.getWidth() == 320 && v.getHeight() == 240 && v.penImages != null);
        return v;
    }

    private static void tap(FunPictureEditActivity a, int id) {
        // A one-point drag: down at (1,1) and up at the same place, sent to the view's
        // dispatchTouchEvent rather than performClick.
        drag(a.findViewById(id), 1, 1, 1, 1);
    }

    private static int icon(FunPictureEditActivity a, int id) {
        // Uses Robolectric's shadow to read which drawable resource the ImageView was built from,
        // so a test can tell which icon a button shows.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void strokeShowsInSavedImage() throws Exception {
        FunPictureEditActivity a = open();
        GraffitiDrawView v = openDoodle(a);
        // Down at x=40, a move to 280, then up at 280: a horizontal stroke along row 120 of the
        // view.
        drag(v, 40, 120, 280, 120, 280, 120);
        press(a, R.id.image_draw_point_view, R.id.ok_btn);
        // Applying the drawing shows the editor's main undo/redo panel.
        assertEquals(VISIBLE, a.findViewById(R.id.redo_uodo_panel).getVisibility());
        Bitmap saved = save(a);
        // The saved image has the draw view's 320 px width, not the photo's 40.
        assertEquals(320, saved.getWidth());
        // A stamp every 32 px (the pen image's width) along the path.
        for (int x = 40; x <= 264; x += 32) {
            assertNotEquals("stamp at " + x, GREY, saved.getPixel(x, 120));
        }
        // Row 20 lies far from the stroke and stays grey, so the stamps stay on their path.
        assertEquals(GREY, saved.getPixel(160, 20));
    }

    @Test
    public void undoAndRedoTakeStrokesOffAndPutThemBack() throws Exception {
        FunPictureEditActivity a = open();
        GraffitiDrawView v = openDoodle(a);
        View bar = a.findViewById(R.id.draw_uodo_panel);
        // The draw bar is hidden until something has been drawn.
        assertEquals(GONE, bar.getVisibility());
        drag(v, 20, 40, 300, 40, 300, 40);
        // The count after one drag is recorded rather than assumed to be 1, since one drag can add
        // several entries.
        int first = v.strokes.size();
        assertEquals(VISIBLE, bar.getVisibility());
        tap(a, R.id.draw_uodo_btn);
        // A single undo removes every entry of that drag at once.
        assertEquals(0, v.strokes.size());
        // The only stroke undone: the bar stays, so it can be put back.
        assertEquals(VISIBLE, bar.getVisibility());
        // Redo brings back exactly the entries the undo removed.
        tap(a, R.id.draw_redo_btn);
        assertEquals(first, v.strokes.size());
        // With strokes back in the list, the undo button shows this icon.
        assertEquals(R.mipmap.icon_exibackicons, icon(a, R.id.draw_uodo_btn));

        // A second stroke along row 200, so the history holds two drags.
        drag(v, 20, 200, 300, 200, 300, 200);
        int both = v.strokes.size();
        tap(a, R.id.draw_uodo_btn);
        assertEquals(first, v.strokes.size());
        tap(a, R.id.draw_redo_btn);
        assertEquals(both, v.strokes.size());
        // At the end of the history, the redo button shows this icon.
        assertEquals(R.mipmap.icon_kdjbkae, icon(a, R.id.draw_redo_btn));
        int toasts = ShadowToast.shownToastCount();
        tap(a, R.id.draw_redo_btn);
        // A redo with nothing left shows exactly one toast and changes nothing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // A redo past the end must not cost the next undo.
        tap(a, R.id.draw_uodo_btn);
        // The next undo still takes off the second drag and goes back to the first count.
        assertEquals(first, v.strokes.size());
    }

    @Test
    public void penListChangesThePen() throws Exception {
        FunPictureEditActivity a = open();
        GraffitiDrawView v = openDoodle(a);
        RecyclerView list = a.graffitiController.colorRecycler;
        // Clicks the pen at adapter position 3 through its item view.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        TestUtil.waitFor(() -> true);
        // The clicked item is marked selected.
        assertTrue(list.findViewHolderForAdapterPosition(3).itemView.isSelected());
        // Style 3 has eight images, stamped in turn.
        assertEquals(8, v.penImages.length);
        // A stroke across nearly the full 320 px width, long enough for at least eight stamps.
        drag(v, 10, 120, 310, 120, 310, 120);
        for (int i = 0; i < 8; i++) {
            // Entry i uses pen image i, as the same object, so the images are stamped in order.
            assertSame(v.penImages[i], v.strokes.get(i).bitmap);
        }
    }

    @Test
    public void cancelOrBackDropsTheDrawing() throws Exception {
        FunPictureEditActivity a = open();
        GraffitiDrawView v = openDoodle(a);
        // Keeps the bitmap reference so the later check can be an identity check.
        Bitmap before = a.currentBitmap;
        drag(v, 40, 120, 280, 120, 280, 120);
        // Cancel returns to mode 0 and clears the draw view's strokes.
        press(a, R.id.image_draw_point_view, R.id.cancle_btn);
        assertEquals(0, a.editMode);
        assertEquals(0, v.strokes.size());
        // The drags that follow still go to v, the view taken at the first entry.
        openDoodle(a);
        drag(v, 40, 120, 280, 120, 280, 120);
        a.onBackPressed();
        // Back out of the mode leaves the exact same bitmap object in place.
        assertSame(before, a.currentBitmap);
        // No edit was applied, so the main undo/redo panel stays hidden.
        assertEquals(GONE, a.findViewById(R.id.redo_uodo_panel).getVisibility());
        // The next visit starts a new history: the second undo has nothing left.
        openDoodle(a);
        drag(v, 40, 120, 280, 120, 280, 120);
        // One undo clears the single drag of this visit.
        tap(a, R.id.draw_uodo_btn);
        int toasts = ShadowToast.shownToastCount();
        tap(a, R.id.draw_uodo_btn);
        // The second undo shows one toast, because nothing from the cancelled or backed-out visits
        // is left in the history.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
