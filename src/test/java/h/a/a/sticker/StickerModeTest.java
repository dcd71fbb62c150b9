/*
 * Exercises sticker mode under Robolectric. After the editor opens and the sticker pager has an
 * adapter, tests add stickers by clicking grid cells and move, scale, turn or select them with
 * drags on the sticker view. Results are checked on item rectangles, rotation and alpha, on the
 * opacity seek bar, and on rendered pixels compared with the PNG assets. The merge and cancel
 * tests then check the saved image, the undo history and that the bank of placed stickers is
 * empty.
 */
package h.a.a.sticker;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import screenedit.tianlang.picture.EditorModes;
import screenedit.tianlang.picture.MySticketView.StickerView;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.TestUtil;

/** Sticker mode of the editor, entered from its tab. */
public class StickerModeTest extends EditorModes {
    StickerPanel panel;
    StickerView view;

    @Before
    public void enterStickerMode() throws Exception {
        // Index 0 opens sticker mode; the panel's pages are not used until the pager adapter is
        // set.
        open(0);
        TestUtil.waitFor(() -> activity.stickerController.viewPager.getAdapter() != null);
        panel = activity.stickerController;
        view = panel.stickerView;
    }

    /** Taps icon pos of page page and lets the views lay out. */
    StickerItem addSticker(int page, int pos) {
        panel.viewPager.setCurrentItem(page);
        ((GridView) panel.pages.get(page)).performItemClick(null, pos, pos);
        // Advancing the main looper 100 ms lets queued layout and placement run before currentItem
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view.currentItem;
    }

    int assetCentre(int page, int pos) throws Exception {
        // Page and position count from 0 but folder and file names from 1, so addSticker(3, 5)
        // matches image4/bigimage6.png. Pixel (48, 48) is the value compared with the sticker's
        // centre.
        return BitmapFactory.decodeStream(activity.getAssets().open(
                "imageStickers/image" + (page + 1) + "/bigimage" + (pos + 1) + ".png")).getPixel(48, 48);
    }

    void drag(RectF r, float dx, float dy) {
        drag(view, r.centerX(), r.centerY(), r.centerX() + dx, r.centerY() + dy);
    }

    static int pixel(Bitmap b, RectF r) {
        return b.getPixel((int) r.centerX(), (int) r.centerY());
    }

    @Test
    public void sixIconPagesWithTabsInStep() {
        assertEquals(6, panel.tabLayout.getTabCount());
        assertEquals(6, panel.viewPager.getAdapter().getCount());
        assertEquals(16, ((GridView) panel.pages.get(5)).getAdapter().getCount());
        ((View) panel.tabLayout.getTabAt(4).getCustomView().getParent()).performClick();
        assertEquals(4, panel.viewPager.getCurrentItem());
        panel.viewPager.setCurrentItem(2);
        assertEquals(2, panel.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void iconTapPlacesItsAssetCentredWithBoxIconsAndFullAlphaBar() throws Exception {
        // Starting the bar at 40 shows that adding a sticker resets it to 255.
        activity.stickerSeekBar.setProgress(40);
        StickerItem item = addSticker(3, 5);
        assertEquals(view.getWidth() / 2f, item.imageRect.centerX(), 1);
        assertEquals(view.getHeight() / 2f, item.imageRect.centerY(), 1);
        assertEquals(View.VISIBLE, activity.stickerPanel.getVisibility());
        assertEquals(255, activity.stickerSeekBar.getProgress());
        // The view is rendered offscreen. The top-left box icon must show handleBitmap and the
        // bottom-right one moveBitmap.
        Bitmap shown = TestUtil.render(view, view.getWidth(), view.getHeight());
        assertEquals(assetCentre(3, 5), pixel(shown, item.imageRect));
        assertEquals(StickerItem.handleBitmap.getPixel(20, 20), pixel(shown, item.topLeftRect));
        assertEquals(StickerItem.moveBitmap.getPixel(20, 20), pixel(shown, item.bottomRightRect));
    }

    @Test
    public void dragMovesScaleIconScalesAndTurnsDeleteIconRemoves() {
        StickerItem item = addSticker(0, 0);
        // This is a copy, because imageRect itself changes as the item moves.
        RectF start = new RectF(item.imageRect);
        drag(start, -40, 10);
        assertEquals(start.left - 40, item.imageRect.left, 0.01);
        assertEquals(start.top + 10, item.imageRect.top, 0.01);
        // The scale icon dragged to 1.5 times its distance from the centre, a quarter turn on.
        float cx = item.imageRect.centerX(), cy = item.imageRect.centerY();
        float ix = item.bottomRightTouchRect.centerX() - cx, iy = item.bottomRightTouchRect.centerY() - cy;
        // The target offset is (-iy, ix) times 1.5, the icon's offset (ix, iy) turned a quarter
        // and scaled by 1.5. Subtracting (ix, iy) turns that into the drag distance, so the width
        // grows 1.5 times and rotation reads 90.
        drag(item.bottomRightTouchRect, -iy * 1.5f - ix, ix * 1.5f - iy);
        assertEquals(start.width() * 1.5f, item.imageRect.width(), 0.5);
        assertEquals(90, item.rotation, 0.5);
        // A step that would leave less than 15% of its first width is ignored.
        drag(item.bottomRightTouchRect, (cx - item.bottomRightTouchRect.centerX()) * 0.95f, (cy - item.bottomRightTouchRect.centerY()) * 0.95f);
        assertEquals(start.width() * 1.5f, item.imageRect.width(), 0.5);
        // The delete icon has turned with the sticker.
        drag(item.topLeftTouchRect, 0, 0);
        assertTrue(view.getBank().isEmpty());
        assertNull(view.currentItem);
        assertEquals(View.GONE, activity.stickerPanel.getVisibility());
    }

    @Test
    public void tapSelectsAStickerAndTheBarFollowsAndFadesIt() {
        StickerItem first = addSticker(0, 0);
        drag(first.imageRect, -100, 0);
        StickerItem second = addSticker(1, 1);
        SeekBar bar = activity.stickerSeekBar;
        // x lies 40% along the track inside the padding. 40% of 255 is 102, inside the 80 to 120
        // window checked below.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.4f;
        touch(bar, ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, ACTION_UP, x, bar.getHeight() / 2f);
        // The bar acts on the selected sticker, here the newest, so its alpha takes the bar's
        // value.
        int faded = second.alpha;
        assertEquals(bar.getProgress(), faded);
        assertTrue(faded > 80 && faded < 120);

        // Selecting a sticker loads its own alpha into the bar instead of applying the bar to it.
        // Reselecting second brings its faded value back.
        drag(first.imageRect, 0, 0);
        assertSame(first, view.currentItem);
        assertTrue(first.isDrawHelpTool);
        assertFalse(second.isDrawHelpTool);
        assertEquals(255, bar.getProgress());
        drag(second.imageRect, 0, 0);
        assertEquals(faded, bar.getProgress());
        Bitmap shown = TestUtil.render(view, view.getWidth(), view.getHeight());
        // The rendered centre pixel carries the faded alpha, within 2.
        assertEquals(faded, Color.alpha(pixel(shown, second.imageRect)), 2);
    }

    @Test
    public void okMergesStickersWhereTheyWerePlacedIntoTheSavedImage() throws Exception {
        StickerItem first = addSticker(0, 0);
        // Moving the first sticker 100 px left keeps the two apart, so each centre pixel comes
        // from one asset.
        drag(first.imageRect, -100, 0);
        StickerItem second = addSticker(5, 15);
        // Rectangles are mapped before OK, because the merge empties the bank.
        RectF a = toImage(first.imageRect), b = toImage(second.imageRect);
        panel.rootView.findViewById(R.id.ok_btn).performClick();
        // The merge is awaited: the test goes on once editMode is back to 0.
        TestUtil.waitFor(() -> activity.editMode == 0);
        assertTrue(view.getBank().isEmpty());

        Bitmap saved = save();
        assertEquals(assetCentre(0, 0), pixel(saved, a));
        assertEquals(assetCentre(5, 15), pixel(saved, b));
        // 5 px left of the first sticker the blue image still shows, so the merge stayed within
        // the sticker.
        assertEquals(Color.BLUE, saved.getPixel((int) a.left - 5, (int) a.centerY()));
        // One undoable edit: undo shows the image without the stickers.
        assertEquals(Color.BLUE, pixel(undo(), b));
    }

    @Test
    public void cancelDropsStickersAndKeepsTheImage() {
        Bitmap before = activity.currentBitmap;
        addSticker(0, 0);
        panel.rootView.findViewById(R.id.cancle_btn).performClick();
        assertTrue(view.getBank().isEmpty());
        assertEquals(View.GONE, view.getVisibility());
        assertSame(before, activity.currentBitmap);
        // Cancel keeps the same bitmap object and records no undo step.
        assertFalse(activity.undoRedoPanel.hasHistory(true));
    }
}
