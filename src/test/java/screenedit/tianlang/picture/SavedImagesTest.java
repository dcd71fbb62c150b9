/*
 * Robolectric tests, run with native graphics, for the saved-image list and the image browser.
 * Each test first writes small PNGs whose names carry timestamps from at(), so the list's date
 * grouping and newest-first order can be checked by name. It then opens the activities and waits
 * with waitFor, because loading is asynchronous. Grid helpers read cells by adapter position, so
 * positions 0, 5 and so on are date headers and the rest are images. The browser tests share
 * browse(), which opens a red and a blue image and waits for the red one to decode before checking
 * share, edit, delete, paging and touch zoom and pan.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screenedit.tianlang.picture.TestUtil.waitFor;
import static screenedit.tianlang.picture.TestUtil.writePng;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import app.capture.StorageDirs;
import screenedit.tianlang.picture.baseallviews.MyAutoImageEditViewForEdit;
import screenedit.tianlang.picture.screen.CaptureImageEntity;

/** The saved-image list (two tabs grouped by date) and the browser (share, edit, delete, zoom). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedImagesTest {

    /** 12:00 local time on 2024-03-day, plus minutes. */
    static long at(int day, int minute) {
        // GregorianCalendar months are zero-based, so 2 is March; at(5, 3) is 12:03 on 5 March
        // 2024 in the default time zone.
        return new GregorianCalendar(2024, 2, day, 12, minute).getTimeInMillis();
    }

    static File png(String dir, long ms) throws Exception {
        // Writes a 64x94 blue image whose path is the directory string plus "_" and the timestamp,
        // so each test can later match a list entry by the ms value in its name.
        return writePng(new File(dir + "_" + ms + ".png"), 64, 94, Color.BLUE);
    }

    /**
     * Depth-first, so a directory is emptied before its own delete; listFiles gives null for a
     * plain file or a missing path, which skips the loop and goes straight to delete.
     */
    static void deleteTree(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        f.delete();
    }

    @Before
    public void clean() {
        // Wipes the whole storage root before each test, so images from an earlier test cannot
        // change item counts or the first date header.
        deleteTree(new File(StorageDirs.rootPath));
    }

    static PhotoListActivity list() {
        // setup() runs create, start and resume, but the image lists load asynchronously, so
        // callers wait on a count or a visibility before reading the grid.
        return Robolectric.buildActivity(PhotoListActivity.class).setup().get();
    }

    static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // this would then throw; the tests only ask for cells that fit on the screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void tabOneGroupsByDayNewestFirstThreePerRow() throws Exception {
        // Four captures on 5 March and one on 4 March give 7 items: 5 images plus one header per
        // day.
        for (int m = 0; m < 4; m++) {
            png(StorageDirs.getPngDir(), at(5, m));
        }
        png(StorageDirs.getPngDir(), at(4, 0));
        PhotoListActivity activity = list();
        waitFor(() -> activity.adapter1.getItemCount() == 7);
        RecyclerView grid = activity.grid1;
        assertEquals("Mar 5, 2024", text(cell(grid, 0)));
        // The header spans the full row, so it is wider than two image cells together, which is
        // what a three-column grid produces.
        assertTrue(cell(grid, 0).getWidth() > 2 * cell(grid, 1).getWidth());
        // Positions 1 to 3 share one row; position 4 is the fourth image of the day and wraps onto
        // the next row.
        assertEquals(cell(grid, 1).getTop(), cell(grid, 3).getTop());
        assertTrue(cell(grid, 4).getTop() > cell(grid, 1).getBottom());
        assertEquals("Mar 4, 2024", text(cell(grid, 5)));
        assertTrue(cell(grid, 6).getTop() > cell(grid, 5).getBottom());
        // list1 holds headers too, so index 1 is the first image; the newest capture, minute 3,
        // comes first.
        assertTrue(activity.list1.get(1).path.endsWith("_" + at(5, 3) + ".png"));
    }

    @Test
    public void emptyFoldersShowNoDataAndTheBroadcastReloadsTabOne() throws Exception {
        PhotoListActivity activity = list();
        // With both folders empty, each tab's progress view goes away and its loading text reads
        // "No images found".
        waitFor(() -> activity.progress1.getVisibility() == View.GONE);
        assertEquals("No images found", text(activity.loadingText1));
        activity.rightTab.performClick();
        waitFor(() -> activity.progress2.getVisibility() == View.GONE);
        // Once the right tab is selected, it is disabled, so a second tap on it does nothing.
        assertFalse(activity.rightTab.isEnabled());
        assertEquals("No images found", text(activity.loadingText2));

        png(StorageDirs.getPngDir(), at(5, 0));
        activity.sendBroadcast(new Intent("com.update.sdcard.data"));
        // After the broadcast, tab one reloads from disk: 2 items, the header and the new image,
        // and the loading view is hidden.
        waitFor(() -> activity.list1.size() == 2);
        assertEquals(View.GONE, activity.loadingView1.getVisibility());
    }

    @Test
    public void tapOpensTheBrowserOnThatImageWithTheTabsImages() throws Exception {
        // The capture lands in tab one only, so tab two lists just the three edited images: 3
        // images plus 2 day headers, 5 items.
        png(StorageDirs.getPngDir(), at(5, 0));
        png(StorageDirs.getEditImagesDir(), at(5, 2));
        File second = png(StorageDirs.getEditImagesDir(), at(5, 1));
        png(StorageDirs.getEditImagesDir(), at(4, 0));
        PhotoListActivity activity = list();
        activity.rightTab.performClick();
        waitFor(() -> activity.adapter2.getItemCount() == 5);
        // Position 2 is the second image under 5 March, the minute-1 file; the intent carries only
        // the tab's 3 images and no headers, so the browser shows "2/3".
        cell(activity.grid2, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getParcelableArrayListExtra("image_data").size());

        PhotoBrowseActivity browser = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        assertEquals("2/3", text(browser.pageNumber));
        assertEquals(second.getPath(), browser.images.get(browser.imagePager.getCurrentItem()).path);
        browser.imagePager.setCurrentItem(2);
        assertEquals("3/3", text(browser.pageNumber));
    }

    @Test
    public void deleteFromEachTabReloadsThatTabAndCancelKeepsTheImage() throws Exception {
        File capture = png(StorageDirs.getPngDir(), at(5, 0));
        png(StorageDirs.getPngDir(), at(5, 1));
        File edited = png(StorageDirs.getEditImagesDir(), at(5, 0));
        png(StorageDirs.getEditImagesDir(), at(5, 1));
        PhotoListActivity activity = list();
        // Tab one holds a header and two captures; position 2 is the older minute-0 capture, the
        // file held in capture.
        waitFor(() -> activity.list1.size() == 3);
        longPress(cell(activity.grid1, 2));
        // The long press only asks: the browser does not open as the finger lifts.
        assertTrue(activity.deleteDialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Cancel closes the dialog and leaves the file on disk; the next long press then confirms
        // with con_ok.
        activity.deleteDialog.findViewById(R.id.con_cancle).performClick();
        assertFalse(activity.deleteDialog.isShowing());
        assertTrue(capture.exists());

        longPress(cell(activity.grid1, 2));
        activity.deleteDialog.findViewById(R.id.con_ok).performClick();
        waitFor(() -> activity.list1.size() == 2);
        assertFalse(capture.exists());

        activity.rightTab.performClick();
        // Tab two has its own list: the header plus two edited images, and position 2 is again the
        // minute-0 file.
        waitFor(() -> activity.list2.size() == 3);
        longPress(cell(activity.grid2, 2));
        activity.deleteDialog.findViewById(R.id.con_ok).performClick();
        waitFor(() -> activity.list2.size() == 2);
        assertFalse(edited.exists());
    }

    /** A long press by touch: down, held past the long-press timeout, up. */
    static void longPress(View view) {
        // The same down time is reused for the up event, so both events form one gesture.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper's clock past the long-press timeout, plus a 100 ms margin,
        // runs the view's pending long-press callback before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs the tasks posted by the up event, so a click posted on release would already show
        // up as a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteInTheBrowserReloadsTheListStoppedBehindIt() throws Exception {
        png(StorageDirs.getPngDir(), at(5, 0));
        File newest = png(StorageDirs.getPngDir(), at(5, 1));
        ActivityController<PhotoListActivity> controller = Robolectric.buildActivity(PhotoListActivity.class).setup();
        PhotoListActivity activity = controller.get();
        waitFor(() -> activity.list1.size() == 3);
        // Position 1 is the newest capture (minute 1); the list is paused and stopped, as it would
        // be behind the browser, before the browser opens.
        cell(activity.grid1, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        PhotoBrowseActivity browser = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        browser.findViewById(R.id.delete_image).performClick();
        browser.deleteDialog.findViewById(R.id.con_ok).performClick();
        assertFalse(newest.exists());
        // Restarting and resuming the list makes it reload, and the file deleted in the browser
        // must be gone from list1.
        controller.restart().resume();
        waitFor(() -> activity.list1.size() == 2);
        assertFalse(activity.list1.stream().anyMatch(e -> newest.getPath().equals(e.path)));
    }

    /** The browser over a red 640x940 and a blue image, showing the red one (page 2 of 2). */
    static PhotoBrowseActivity browse() throws Exception {
        ArrayList<CaptureImageEntity> images = new ArrayList<>();
        // The blue image is named with 2000 and the red with 1000, and the list passes them in
        // that order, so index_imagepath picks the red one on page 2 of 2.
        File blue = png(StorageDirs.getPngDir(), 2000);
        // The red image is 640x940, ten times the 64x94 blue one in each direction.
        File red = writePng(new File(StorageDirs.getPngDir() + "_1000.png"), 640, 940, Color.RED);
        for (File f : new File[]{blue, red}) {
            CaptureImageEntity e = new CaptureImageEntity();
            e.path = f.getPath();
            images.add(e);
        }
        Intent intent = new Intent().putParcelableArrayListExtra("image_data", images)
                .putExtra("index_imagepath", red.getPath());
        PhotoBrowseActivity activity = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        // Waits past the 48 px placeholder for the image itself.
        waitFor(() -> page(activity).getDrawable() instanceof BitmapDrawable
                && page(activity).getDrawable().getIntrinsicWidth() > 48);
        return activity;
    }

    static MyAutoImageEditViewForEdit page(PhotoBrowseActivity activity) {
        // The page view is looked up in the adapter's loaded views by the pager's current
        // position.
        return activity.pagerAdapter.loadedViews.get(activity.imagePager.getCurrentItem());
    }

    @Test
    public void shareInsertsTheShownImageAndOpensAChooser() throws Exception {
        PhotoBrowseActivity activity = browse();
        // The store cannot take the copy (its folder is a file): the share fails with a toast.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        deleteTree(pictures);
        pictures.getParentFile().mkdirs();
        pictures.createNewFile();
        activity.findViewById(R.id.shell_image).performClick();
        assertEquals(activity.getString(R.string.img_select_shel_fail), PhotoPickerActivityTest.toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Removing the blocking file lets the second share go through and start the chooser.
        pictures.delete();
        activity.findViewById(R.id.shell_image).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // A pixel from the shared copy must be red within a small tolerance, proving that the
            // shown page was shared and not the blue one.
            int c = BitmapFactory.decodeStream(in).getPixel(5, 5);
            assertTrue(Color.red(c) > 240 && Color.green(c) < 16 && Color.blue(c) < 16);
        }
    }

    @Test
    public void editOpensTheEditorOnTheShownImageAndCloses() throws Exception {
        PhotoBrowseActivity activity = browse();
        activity.findViewById(R.id.edit_image).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunPictureEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the red image's path, and the browser finishes as it hands over.
        assertEquals(StorageDirs.getPngDir() + "_1000.png", edit.getStringExtra("index_select_file_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenDeletesUpdatesTheCounterAndClosesAfterTheLast() throws Exception {
        PhotoBrowseActivity activity = browse();
        assertEquals("2/2", text(activity.pageNumber));
        // Two rounds with left = 1, then 0: each confirmed delete removes one file from the
        // capture folder, and only the last delete closes the browser.
        for (int left = 1; left >= 0; left--) {
            activity.findViewById(R.id.delete_image).performClick();
            activity.deleteDialog.findViewById(R.id.con_ok).performClick();
            assertEquals(left, new File(StorageDirs.getPngDir()).list().length);
            assertEquals(left == 0, activity.isFinishing());
        }
        // The counter still reads "1/1" from after the first delete, since the browser closes
        // after the second.
        assertEquals("1/1", text(activity.pageNumber));
        assertEquals("com.update.sdcard.data",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void singleCaptureShowsOneOfOne() throws Exception {
        // The single-capture extra alone opens a browser with exactly one page.
        Intent intent = new Intent().putExtra("capture_iamgepath", png(StorageDirs.getPngDir(), 1).getPath());
        PhotoBrowseActivity activity = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        assertEquals("1/1", text(activity.pageNumber));
        assertEquals(1, activity.pagerAdapter.getCount());
    }

    static RectF shown(MyAutoImageEditViewForEdit view) {
        // Maps the drawable's bounds through the image matrix, giving where the image sits on
        // screen in view coordinates.
        RectF rect = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(rect);
        return rect;
    }

    /** A touch event at time t of a gesture that began at down; (x, y) per pointer. */
    static void touch(View view, long down, long t, int action, float... xy) {
        // One PointerProperties and one PointerCoords per (x, y) pair, with pointer ids 0, 1 and
        // so on in the order given.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Calls onTouchEvent directly, skipping the parent's dispatch; the event uses precision 1
        // and zero for meta state, buttons, device, edges, source and flags.
        view.onTouchEvent(MotionEvent.obtain(down, t, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pageViewFitsTheImageZoomsAndPans() throws Exception {
        MyAutoImageEditViewForEdit view = page(browse());
        RectF fit = shown(view);
        // Right after loading, the image fills the view exactly, from (0, 0) to the view's width
        // and height.
        assertEquals(new RectF(0, 0, view.getWidth(), view.getHeight()), fit);

        // Two fingers spread apart: zoom in about their centre.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, 0, 0, MotionEvent.ACTION_DOWN, 140, 200);
        touch(view, 0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << second), 140, 200, 180, 240);
        for (int i = 1; i <= 5; i++) {
            // Each move spreads both fingers 20 px outward on both axes, about the fixed centre
            // (160, 220); they go from 40 px apart on each axis to 240, a sixfold spread.
            touch(view, 0, 20 * i, MotionEvent.ACTION_MOVE, 140 - 20 * i, 200 - 20 * i, 180 + 20 * i, 240 + 20 * i);
        }
        touch(view, 0, 200, MotionEvent.ACTION_POINTER_UP | (1 << second), 40, 100, 280, 340);
        touch(view, 0, 200, MotionEvent.ACTION_UP, 40, 100);
        assertTrue(view.getScale() > 1.4f);
        RectF zoomed = shown(view);
        // The shown width equals the reported scale times the fitted width, within 1 px.
        assertEquals(view.getScale() * fit.width(), zoomed.width(), 1);

        // One finger drags 50 px to the right: the image follows.
        touch(view, 1000, 1000, MotionEvent.ACTION_DOWN, 100, 200);
        for (int i = 1; i <= 5; i++) {
            // Five moves of 10 px each take the finger 50 px right; the image must follow by more
            // than 30 px.
            touch(view, 1000, 1000 + 50 * i, MotionEvent.ACTION_MOVE, 100 + 10 * i, 200);
        }
        touch(view, 1000, 3000, MotionEvent.ACTION_UP, 150, 200);
        assertTrue(shown(view).left > zoomed.left + 30);
    }
}
