/*
 * Checks frame mode (mode 7) on the grey 40x30 photo: the six-entry frame list, the frame drawn in
 * an overlay at the photo's shown size, and how OK and cancel affect the saved image and the
 * history panel.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.*;
import static screenedit.tianlang.picture.EditModeUtil.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Frame mode (mode 7): the frame list, the frame shown over the photo, OK and cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameModeTest {
    @Test
    public void chosenFrameShowsInSavedImage() throws Exception {
        FunPictureEditActivity a = open();
        mode(a, 7);
        LinearLayout list = a.findViewById(R.id.fram_list);
        // The list's six children are the frame entries; child 1 is black.
        assertEquals(6, list.getChildCount());
        assertEquals(a.getString(R.string.img_frame_black), ((TextView) list.getChildAt(1)).getText());
        View overlay = a.findViewById(R.id.show_fram_top_views);
        // The overlay takes the photo's shown size: 40x30 fitted to the 320 px wide image area.
        assertEquals(320, overlay.getWidth());
        assertEquals(240, overlay.getHeight());

        list.getChildAt(1).performClick();
        Bitmap shown = TestUtil.render(overlay, 320, 240);
        // At the shown size the border covers x=2, while the centre remains grey photo.
        assertEquals(Color.BLACK, shown.getPixel(2, 120));
        assertEquals(GREY, shown.getPixel(160, 120));

        press(a, R.id.image_edit_fram_views, R.id.ok_btn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.redo_uodo_panel).getVisibility());
        Bitmap saved = save(a);
        // Black is 6 % of the shorter side: a 2 px border on the 40x30 photo.
        assertEquals(40, saved.getWidth());
        // The left column and the bottom row at 29 are black, and the centre is untouched.
        assertEquals(Color.BLACK, saved.getPixel(0, 15));
        assertEquals(Color.BLACK, saved.getPixel(20, 29));
        assertEquals(GREY, saved.getPixel(20, 15));
    }

    @Test
    public void cancelOrNoFrameLeavesTheImage() throws Exception {
        FunPictureEditActivity a = open();
        Bitmap before = a.currentBitmap;
        mode(a, 7);
        // This frame entry is found by its view tag, not its child index.
        a.findViewById(R.id.fram_list).findViewWithTag(2).performClick();
        press(a, R.id.image_edit_fram_views, R.id.cancle_btn);
        assertEquals(0, a.editMode);
        assertEquals(View.GONE, a.findViewById(R.id.show_fram_top_views).getVisibility());
        mode(a, 7);
        // OK without choosing a frame leaves the same bitmap and adds no history.
        press(a, R.id.image_edit_fram_views, R.id.ok_btn);
        assertEquals(0, a.editMode);
        assertSame(before, a.currentBitmap);
        assertEquals(View.GONE, a.findViewById(R.id.redo_uodo_panel).getVisibility());
    }
}
