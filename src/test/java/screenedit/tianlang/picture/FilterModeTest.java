/*
 * Checks filter mode (mode 2) on the grey 40x30 photo. It covers the filter list's names and
 * thumbnails, a chosen filter and its strength bar, and whether OK, cancel or the default entry
 * change the image. Helpers enter the mode and wait for all filters, look up list items by adapter
 * position, click them, and compare a bitmap's centre pixel one channel at a time.
 */
package screenedit.tianlang.picture;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static screenedit.tianlang.picture.EditModeUtil.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Filter mode (2): the filter list, a filter applied, the strength bar, OK and cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterModeTest {

    private static FunPictureEditActivity openFilters() throws Exception {
        FunPictureEditActivity a = open();
        mode(a, 2);
        // Waits until all 38 filters are counted, so list items exist before tests look them up.
        TestUtil.waitFor(() -> a.filterController.filterCount == 38);
        return a;
    }

    private static View item(FunPictureEditActivity a, int position) {
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so only
        // positions on screen work here.
        return a.filterController.filterList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void choose(FunPictureEditActivity a, int position) {
        item(a, position).performClick();
        TestUtil.waitFor(() -> true);
    }

    private static String name(View item) {
        return ((TextView) item.findViewById(R.id.filter_name)).getText().toString();
    }

    /** The pixel's colour channels, each within 3. */
    private static void assertRgb(int r, int g, int b, Bitmap image) {
        // Reads only the centre pixel; on the uniform grey photo every pixel gets the same result.
        int p = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // Each channel may be off by 3 to allow for rounding; the failure message gives the actual
        // r,g,b.
        assertTrue(Color.red(p) + "," + Color.green(p) + "," + Color.blue(p), Math.abs(Color.red(p) - r) <= 3
                && Math.abs(Color.green(p) - g) <= 3 && Math.abs(Color.blue(p) - b) <= 3);
    }

    @Test
    public void chosenFilterShowsInSavedImage() throws Exception {
        FunPictureEditActivity a = openFilters();
        assertEquals(a.getString(R.string.img_default_filter_t), name(item(a, 0)));
        assertTrue(item(a, 0).isSelected());
        // Filter 1 scales red, green, blue by 132, 106, 69 / 128; so does its thumbnail.
        assertEquals(a.getString(R.string.img_filter_1), name(item(a, 1)));
        // The thumbnail is rendered at 60x60 and read at its centre.
        assertRgb(132, 106, 69, TestUtil.render(item(a, 1).findViewById(R.id.filter_icon), 60, 60));

        choose(a, 1);
        assertTrue(item(a, 1).isSelected());
        assertEquals(VISIBLE, a.filterPanel.getVisibility());
        // The bar is set from the strongest channel: red, 132 of 230.
        assertEquals(132 * 1000 / 230, a.smoothSeekBar.getProgress());
        press(a, R.id.image_edit_filter_views, R.id.ok_btn);
        assertEquals(VISIBLE, a.findViewById(R.id.redo_uodo_panel).getVisibility());
        assertRgb(132, 106, 69, save(a));
    }

    @Test
    public void strengthBarMovesTheStrongestChannel() throws Exception {
        FunPictureEditActivity a = openFilters();
        // Filter 2 (90, 94, 107) is strongest in blue, then filter 1 (132, 106, 69) in red.
        choose(a, 2);
        // Choosing filter 2 first checks that the bar follows the latest choice's strongest
        // channel.
        choose(a, 1);
        // At the bar's end red is 230; green and blue shift by the same 98.
        slide(a.smoothSeekBar, 1000);
        press(a, R.id.image_edit_filter_views, R.id.ok_btn);
        assertRgb(230, 204, 167, a.currentBitmap);
    }

    @Test
    public void defaultFilterOrNoChoiceAppliesNothing() throws Exception {
        FunPictureEditActivity a = openFilters();
        Bitmap before = a.currentBitmap;
        // OK with no filter chosen leaves the mode without an edit.
        press(a, R.id.image_edit_filter_views, R.id.ok_btn);
        mode(a, 2);
        choose(a, 3);
        // Going back to the default entry after choosing one hides the strength panel.
        choose(a, 0);
        assertEquals(GONE, a.filterPanel.getVisibility());
        press(a, R.id.image_edit_filter_views, R.id.ok_btn);
        assertEquals(0, a.editMode);
        // No edit was made: same bitmap object, and the history panel stays hidden.
        assertSame(before, a.currentBitmap);
        assertEquals(GONE, a.findViewById(R.id.redo_uodo_panel).getVisibility());
    }

    @Test
    public void cancelRestoresTheImage() throws Exception {
        FunPictureEditActivity a = openFilters();
        Bitmap before = a.currentBitmap;
        choose(a, 1);
        press(a, R.id.image_edit_filter_views, R.id.cancle_btn);
        // Cancel puts back the same bitmap object, hides the panel, shows the main view and
        // reselects the default entry.
        assertSame(before, a.currentBitmap);
        assertEquals(GONE, a.filterPanel.getVisibility());
        assertEquals(VISIBLE, a.mainImageView.getVisibility());
        assertTrue(a.filterController.filters.get(0).selected);
    }
}
