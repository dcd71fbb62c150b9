package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screenedit.tianlang.picture.TestUtil.waitFor;
import static screenedit.tianlang.picture.TestUtil.writePng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import app.capture.StorageDirs;
import screenedit.tianlang.picture.baseallviews.MyAutoImageEditViewForEdit;
import screenedit.tianlang.picture.screen.CaptureImageEntity;

/** The browser: share, edit, delete, and the zoomable page view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBrowseActivityTest {

    File red;
    File blue;

    @Before
    public void files() throws Exception {
        PhotoListActivityTest.deleteTree(new File(StorageDirs.rootPath));
        red = writePng(new File(StorageDirs.getPngDir() + "_1000.png"), 640, 940, Color.RED);
        blue = writePng(new File(StorageDirs.getPngDir() + "_2000.png"), 64, 94, Color.BLUE);
    }

    PhotoBrowseActivity open(File shown) {
        ArrayList<CaptureImageEntity> images = new ArrayList<>();
        for (File f : new File[]{blue, red}) {
            CaptureImageEntity e = new CaptureImageEntity();
            e.path = f.getAbsolutePath();
            e.type = 1;
            images.add(e);
        }
        Intent intent = new Intent().putParcelableArrayListExtra("image_data", images)
                .putExtra("index_imagepath", shown.getAbsolutePath());
        PhotoBrowseActivity activity = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        // Waits past the 48 px placeholder for the image itself.
        waitFor(() -> page(activity).getDrawable() instanceof BitmapDrawable
                && page(activity).getDrawable().getIntrinsicWidth() > 48);
        return activity;
    }

    static MyAutoImageEditViewForEdit page(PhotoBrowseActivity activity) {
        return activity.pagerAdapter.loadedViews.get(activity.imagePager.getCurrentItem());
    }

    @Test
    public void shareInsertsTheShownImageAndOpensAChooser() throws Exception {
        PhotoBrowseActivity activity = open(red);
        activity.findViewById(R.id.shell_image).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            int c = shared.getPixel(5, 5);
            assertTrue(Color.red(c) > 240 && Color.green(c) < 16 && Color.blue(c) < 16);
        }
    }

    @Test
    public void editOpensTheEditorOnTheShownImageAndCloses() {
        PhotoBrowseActivity activity = open(blue);
        activity.findViewById(R.id.edit_image).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunPictureEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(blue.getAbsolutePath(), edit.getStringExtra("index_select_file_path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenDeletesUpdatesTheCounterAndClosesAfterTheLast() {
        PhotoBrowseActivity activity = open(red);
        assertEquals("2/2", activity.pageNumber.getText().toString());
        activity.findViewById(R.id.delete_image).performClick();
        activity.deleteDialog.findViewById(R.id.con_ok).performClick();
        assertFalse(red.exists());
        assertEquals("com.update.sdcard.data",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("1/1", activity.pageNumber.getText().toString());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.delete_image).performClick();
        activity.deleteDialog.findViewById(R.id.con_ok).performClick();
        assertFalse(blue.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleCaptureShowsOneOfOne() {
        Intent intent = new Intent().putExtra("capture_iamgepath", blue.getAbsolutePath());
        PhotoBrowseActivity activity = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        assertEquals("1/1", activity.pageNumber.getText().toString());
        assertEquals(1, activity.pagerAdapter.getCount());
    }

    static RectF shown(MyAutoImageEditViewForEdit view) {
        RectF rect = new RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
        view.getImageMatrix().mapRect(rect);
        return rect;
    }

    static void touch(MyAutoImageEditViewForEdit view, long down, long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.onTouchEvent(MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pageViewFitsTheImageZoomsAndPans() {
        PhotoBrowseActivity activity = open(red);
        MyAutoImageEditViewForEdit view = page(activity);
        RectF fit = shown(view);
        assertEquals(new RectF(0, 0, view.getWidth(), view.getHeight()), fit);
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, 140, 200);
        touch(view, t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 200, 180, 240);
        for (int i = 1; i <= 5; i++) {
            touch(view, t, t + 20 * i, MotionEvent.ACTION_MOVE, 140 - 20 * i, 200 - 20 * i, 180 + 20 * i, 240 + 20 * i);
        }
        touch(view, t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 100, 280, 340);
        touch(view, t, t + 200, MotionEvent.ACTION_UP, 40, 100);
        assertTrue(view.getScale() > 1.4f);
        RectF zoomed = shown(view);
        assertEquals(view.getScale() * fit.width(), zoomed.width(), 1);

        long t2 = t + 1000;
        touch(view, t2, t2, MotionEvent.ACTION_DOWN, 100, 200);
        for (int i = 1; i <= 5; i++) {
            touch(view, t2, t2 + 50 * i, MotionEvent.ACTION_MOVE, 100 + 10 * i, 200);
        }
        touch(view, t2, t2 + 2000, MotionEvent.ACTION_UP, 150, 200);
        assertTrue(shown(view).left > zoomed.left + 30);
    }
}
