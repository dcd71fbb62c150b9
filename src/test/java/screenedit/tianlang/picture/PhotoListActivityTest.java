package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screenedit.tianlang.picture.TestUtil.waitFor;
import static screenedit.tianlang.picture.TestUtil.writePng;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import app.capture.StorageDirs;
import screenedit.tianlang.picture.screen.CaptureImageEntity;

/** The saved-image list: two tabs grouped by date, tap to browse, long-press to delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PhotoListActivityTest {

    /** 12:00 local time on 2024-03-day, plus minutes. */
    static long at(int day, int minute) {
        return new GregorianCalendar(2024, 2, day, 12, minute).getTimeInMillis();
    }

    static File png(String dir, long ms) throws Exception {
        return writePng(new File(dir + "_" + ms + ".png"), 40, 60, Color.RED);
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    @Before
    public void clean() {
        deleteTree(new File(StorageDirs.rootPath));
    }

    static PhotoListActivity open() {
        return Robolectric.buildActivity(PhotoListActivity.class).setup().get();
    }

    static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void groupsTabOneByDayNewestFirstThreePerRow() throws Exception {
        for (int m = 0; m < 4; m++) {
            png(StorageDirs.getPngDir(), at(5, m));
        }
        png(StorageDirs.getPngDir(), at(4, 0));
        PhotoListActivity activity = open();
        waitFor(() -> activity.adapter1.getItemCount() == 7);

        assertEquals(View.GONE, activity.loadingView1.getVisibility());
        RecyclerView grid = activity.grid1;
        assertEquals("Mar 5, 2024", ((TextView) cell(grid, 0)).getText().toString());
        assertTrue(cell(grid, 0).getWidth() > 2 * cell(grid, 1).getWidth());
        // Three images side by side, the fourth on the next row, then the older day.
        assertEquals(cell(grid, 1).getTop(), cell(grid, 3).getTop());
        assertTrue(cell(grid, 1).getLeft() < cell(grid, 2).getLeft());
        assertTrue(cell(grid, 4).getTop() > cell(grid, 1).getBottom());
        assertEquals(0, cell(grid, 4).getLeft());
        assertEquals("Mar 4, 2024", ((TextView) cell(grid, 5)).getText().toString());
        assertTrue(cell(grid, 6).getTop() > cell(grid, 5).getTop());
        assertTrue(activity.list1.get(1).path.endsWith("_" + at(5, 3) + ".png"));
    }

    @Test
    public void emptyFoldersShowNoDataAndTheBroadcastReloadsTabOne() throws Exception {
        PhotoListActivity activity = open();
        waitFor(() -> activity.progress1.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.loadingView1.getVisibility());
        assertEquals("No images found", activity.loadingText1.getText().toString());

        activity.rightTab.performClick();
        waitFor(() -> activity.progress2.getVisibility() == View.GONE);
        assertFalse(activity.rightTab.isEnabled());
        assertEquals(View.VISIBLE, activity.loadingView2.getVisibility());
        assertEquals("No images found", activity.loadingText2.getText().toString());

        png(StorageDirs.getPngDir(), at(5, 0));
        activity.sendBroadcast(new Intent("com.update.sdcard.data"));
        waitFor(() -> activity.list1.size() == 2);
        assertEquals(View.GONE, activity.loadingView1.getVisibility());
    }

    @Test
    public void tapOpensTheBrowserOnThatImageWithTheTabsImages() throws Exception {
        png(StorageDirs.getPngDir(), at(5, 0));
        png(StorageDirs.getEditImagesDir(), at(5, 2));
        File second = png(StorageDirs.getEditImagesDir(), at(5, 1));
        File older = png(StorageDirs.getEditImagesDir(), at(4, 0));
        PhotoListActivity activity = open();
        activity.rightTab.performClick();
        waitFor(() -> activity.adapter2.getItemCount() == 5);

        // Rows: header, newest, second, header, older.
        cell(activity.grid2, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<CaptureImageEntity> images = intent.getParcelableArrayListExtra("image_data");
        assertEquals(3, images.size());
        assertEquals(older.getAbsolutePath(), images.get(2).path);

        PhotoBrowseActivity browser = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        assertEquals(1, browser.imagePager.getCurrentItem());
        assertEquals("2/3", browser.pageNumber.getText().toString());
        assertEquals(second.getAbsolutePath(), browser.images.get(1).path);
        browser.imagePager.setCurrentItem(2);
        assertEquals("3/3", browser.pageNumber.getText().toString());
    }

    @Test
    public void deleteFromEachTabReloadsThatTabAndCancelKeepsTheImage() throws Exception {
        File capture = png(StorageDirs.getPngDir(), at(5, 0));
        png(StorageDirs.getPngDir(), at(5, 1));
        File edited = png(StorageDirs.getEditImagesDir(), at(5, 0));
        png(StorageDirs.getEditImagesDir(), at(5, 1));
        PhotoListActivity activity = open();
        waitFor(() -> activity.list1.size() == 3);

        cell(activity.grid1, 2).performLongClick();
        assertTrue(activity.deleteDialog.isShowing());
        activity.deleteDialog.findViewById(R.id.con_cancle).performClick();
        assertFalse(activity.deleteDialog.isShowing());
        assertTrue(capture.exists());

        cell(activity.grid1, 2).performLongClick();
        activity.deleteDialog.findViewById(R.id.con_ok).performClick();
        waitFor(() -> activity.list1.size() == 2);
        assertFalse(capture.exists());

        activity.rightTab.performClick();
        waitFor(() -> activity.list2.size() == 3);
        cell(activity.grid2, 2).performLongClick();
        activity.deleteDialog.findViewById(R.id.con_ok).performClick();
        waitFor(() -> activity.list2.size() == 2);
        assertFalse(edited.exists());
        assertEquals(2, activity.list1.size());
    }
}
