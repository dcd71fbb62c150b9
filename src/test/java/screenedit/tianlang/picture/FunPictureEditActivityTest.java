/*
 * Checks the editor activity's own work rather than any single mode. This covers loading from a
 * path, file URI or content URI and fitting the image to the view, EXIF turning, camera-shot
 * sizing, and the failure view with its retry cycle. It also covers tab gating, the shared
 * undo/redo history, saving to the edit folder, and the exit prompt. setUp clears the app's
 * storage tree and writes a 40x40 quadrant PNG. Tests start the activity from an intent, wait for
 * currentBitmap, then read the shown bitmap, toasts, started intents and saved files. The flip
 * helper applies a one-step rotate edit so history and saving have something to act on.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screenedit.tianlang.picture.TestUtil.waitFor;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.capture.StorageDirs;
import app.edit.common.ScaledBitmapDrawable;

/** The editor's own jobs: load, switch modes, undo/redo, save, exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunPictureEditActivityTest {

    File image;

    @Before
    public void setUp() throws Exception {
        // Deleting the storage root lets each test count saved files from zero.
        SavedImagesTest.deleteTree(new File(StorageDirs.rootPath));
        image = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "quad.png"),
                quadrants(40, 40), Bitmap.CompressFormat.PNG);
    }

    /** Top-left red, top-right green, bottom-left blue, bottom-right yellow. */
    static Bitmap quadrants(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint p = new Paint();
        for (int i = 0; i < 4; i++) {
            p.setColor(colors[i]);
            // Float division splits the halves exactly: red top-left, green top-right, blue
            // bottom-left, yellow bottom-right.
            c.drawRect(i % 2 * w / 2f, i / 2 * h / 2f, (i % 2 + 1) * w / 2f, (i / 2 + 1) * h / 2f, p);
        }
        return b;
    }

    static File write(File f, Bitmap b, Bitmap.CompressFormat format) throws Exception {
        // Creates the parent folders, including for the content URI's DATA path.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100 keeps PNG exact; JPEG stays lossy, which is why the EXIF test compares
            // ranges.
            b.compress(format, 100, out);
        }
        return f;
    }

    static FunPictureEditActivity start(Intent intent) {
        // setup() runs the activity through resume without waiting for the image; open adds that
        // wait.
        return Robolectric.buildActivity(FunPictureEditActivity.class, intent).setup().get();
    }

    static void click(FunPictureEditActivity activity, int panel, int id) {
        activity.findViewById(panel).findViewById(id).performClick();
    }

    /** Starts the editor and waits for the image to load. */
    static FunPictureEditActivity open(Intent intent) {
        FunPictureEditActivity activity = start(intent);
        waitFor(() -> activity.currentBitmap != null);
        return activity;
    }

    Intent path(File f) {
        return new Intent().putExtra("index_select_file_path", f.getAbsolutePath());
    }

    static String toast() {
        // The latest toast's custom view holds its text in the first child.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    /** The bitmap the main image view shows. */
    static Bitmap shown(FunPictureEditActivity activity) {
        // The main view's drawable is a ScaledBitmapDrawable, and its bitmap is what is on screen.
        return ((ScaledBitmapDrawable) activity.mainImageView.getDrawable()).bitmap;
    }

    /** Mode 4 (rotate): flips the image one way or the other and applies it. */
    static void flip(FunPictureEditActivity activity, int button) {
        // Tab 3 is rotate mode; the button and OK make one history entry.
        activity.tabLayout.getTabAt(3).select();
        click(activity, R.id.image_rotate_view, button);
        click(activity, R.id.image_rotate_view, R.id.ok_btn);
    }

    @Test
    public void loadsFromAPathAFileUriAndAContentUriFittedToTheView() throws Exception {
        FunPictureEditActivity activity = open(path(image));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // Pixel (5,5) lies in the red quadrant.
        assertEquals(Color.RED, shown(activity).getPixel(5, 5));
        View v = activity.mainImageView;
        RectF rect = new RectF(0, 0, 40, 40);
        activity.mainImageView.getImageMatrix().mapRect(rect);
        // Mapping the 40x40 image through the view's matrix shows a square whose side equals the
        // view's shorter side, centred in the view.
        assertEquals(Math.min(v.getWidth(), v.getHeight()), rect.width(), 0.01);
        assertEquals(v.getWidth() / 2f, rect.centerX(), 0.01);
        assertEquals(v.getHeight() / 2f, rect.centerY(), 0.01);

        // A file URI in the intent data loads the same 40 px wide image.
        assertEquals(40, open(new Intent().setData(Uri.fromFile(image))).currentBitmap.getWidth());

        // Inserts a MediaStore row, reads its DATA path and writes a 30x30 image there, so a width
        // of 30 proves the content URI was used.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            write(new File(c.getString(0)), quadrants(30, 30), Bitmap.CompressFormat.PNG);
        }
        assertEquals(30, open(new Intent().setData(uri)).currentBitmap.getWidth());
    }

    @Test
    public void typeOneTurnsTheImageByItsExifOrientation() throws Exception {
        // A 40x20 JPEG tagged ROTATE_90, opened with image type 1.
        File jpeg = write(new File(image.getParent(), "turned.jpg"), quadrants(40, 20), Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap b = open(path(jpeg).putExtra("index_select_image_type", 1)).currentBitmap;
        // A height of 40 shows the 40x20 image became 20x40.
        assertEquals(40, b.getHeight());
        // Turned clockwise: the left half (red over blue) is now the top, blue at the right.
        assertTrue(Color.red(b.getPixel(15, 5)) > 200 && Color.blue(b.getPixel(15, 5)) < 60);
        assertTrue(Color.blue(b.getPixel(5, 5)) > 200);
    }

    @Test
    public void cameraShotRendersAtTheSurfaceSize() {
        // Image type 2 with a 100x150 surface size.
        FunPictureEditActivity activity = open(path(image).putExtra("index_select_image_type", 2)
                .putExtra("surface_width", 100).putExtra("surface_height", 150));
        Bitmap b = shown(activity);
        assertEquals(100, b.getWidth());
        assertEquals(150, b.getHeight());
        // The square image fills the width, centred: rows 25..124.
        assertEquals(0, Color.alpha(b.getPixel(10, 10)));
        assertEquals(Color.RED, b.getPixel(10, 35));
        assertEquals(Color.YELLOW, b.getPixel(90, 115));
        assertEquals(View.VISIBLE, activity.mainImageView.getVisibility());
    }

    @Test
    public void unreadableImageShowsTheFailViewAndRetryCyclesTheDecodePath() throws Exception {
        File bad = new File(image.getParent(), "bad.png");
        // An empty file that cannot be decoded.
        new FileOutputStream(bad).close();
        FunPictureEditActivity activity = start(path(bad));
        waitFor(() -> activity.reloadText.getVisibility() == View.VISIBLE);
        assertEquals("Could not load the image", activity.loadingText.getText().toString());
        // Each retry click sets sourceType to the next value in this order and then shows a toast.
        int[] cycle = {2, 1, 3};
        for (int i = 0; i < 3; i++) {
            int shown = ShadowToast.shownToastCount();
            activity.reloadText.performClick();
            assertEquals(cycle[i], activity.sourceType);
            waitFor(() -> ShadowToast.shownToastCount() > shown);
        }
        // With a valid image written in place, the next retry loads it and hides the loading view.
        write(bad, quadrants(40, 40), Bitmap.CompressFormat.PNG);
        activity.reloadText.performClick();
        waitFor(() -> activity.currentBitmap != null);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void noPathToastsAndFinishes() {
        FunPictureEditActivity activity = start(new Intent());
        // With no path, the activity finishes and shows this toast.
        assertTrue(activity.isFinishing());
        assertEquals("No images found", toast());
    }

    @Test
    public void tabsEnterTheirModeOnlyFromModeZeroWithAnImage() {
        // A missing file leaves no image, so selecting a tab stays in mode 0 and shows a toast.
        FunPictureEditActivity empty = start(path(new File(image.getParent(), "missing.png")));
        empty.tabLayout.getTabAt(3).select();
        assertEquals(0, empty.editMode);
        assertEquals("There is no image to edit", toast());

        FunPictureEditActivity activity = open(path(image));
        activity.tabLayout.getTabAt(3).select();
        assertEquals(4, activity.editMode);
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        // Switching to mode 2 while in mode 4 is ignored.
        FunPictureEditActivity.switchEditMode(activity, 2);
        assertEquals(4, activity.editMode);

        // Back inside a mode returns to mode 0 and hides the rotate panel.
        activity.onBackPressed();
        assertEquals(0, activity.editMode);
        assertEquals(View.VISIBLE, activity.topView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_rotate_view).getVisibility());

        // The tab is still selected: tapping it again re-enters the mode; cancel leaves it.
        activity.tabLayout.getTabAt(3).select();
        // The tab is still selected: selecting it again re-enters the mode, and cancel leaves it.
        assertEquals(4, activity.editMode);
        click(activity, R.id.image_rotate_view, R.id.cancle_btn);
        assertEquals(0, activity.editMode);
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
    }

    @Test
    public void undoAndRedoStepThroughTwoEdits() {
        FunPictureEditActivity activity = open(path(image));
        View bar = activity.findViewById(R.id.redo_uodo_panel);
        assertEquals(View.GONE, bar.getVisibility());
        // The horizontal flip puts green at (5,5); the vertical flip then puts yellow there.
        flip(activity, R.id.left_right_move);
        assertEquals(View.VISIBLE, bar.getVisibility());
        flip(activity, R.id.top_move);
        assertEquals(Color.YELLOW, shown(activity).getPixel(5, 5));

        // Three undos (the last one past the start) then three redos.
        int[] colors = {Color.GREEN, Color.RED, Color.RED, Color.GREEN, Color.YELLOW, Color.YELLOW};
        // Undos go green, red, then red again with a toast past the start; redos go green, yellow,
        // then yellow again with a toast past the end.
        for (int i = 0; i < 6; i++) {
            // Clearing toasts means a non-null latest toast comes from this click alone.
            ShadowToast.reset();
            click(activity, R.id.edit_top_view, i < 3 ? R.id.uodo_btn : R.id.redo_btn);
            assertEquals(colors[i], shown(activity).getPixel(5, 5));
            assertEquals(i % 3 == 2, ShadowToast.getLatestToast() != null);
        }
    }

    @Test
    public void saveWritesTheEditedPngScansItAndOpensTheBrowser() {
        FunPictureEditActivity activity = open(path(image));
        click(activity, R.id.edit_top_view, R.id.title_save_image);
        // Saving with no edits shows this toast.
        assertEquals("There are no changes to save", toast());

        flip(activity, R.id.left_right_move);
        click(activity, R.id.edit_top_view, R.id.title_save_image);
        // A successful save finishes the editor.
        waitFor(activity::isFinishing);
        File[] saved = new File(StorageDirs.getEditImagesDir()).listFiles();
        // The saved name is an underscore, digits and .png.
        assertTrue(saved[0].getName().matches("_\\d+\\.png"));
        // The flipped image puts green at (5,5) in the file.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(5, 5));
        // The saved path was passed to the media scanner, and the browser intent carries it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(saved[0].getPath(), browse.getStringExtra("capture_iamgepath"));
    }

    @Test
    public void failedSaveToastsAndKeepsTheEditorSoALaterSaveWorks() throws Exception {
        // A file where the app folder should be: the edit folder cannot be made.
        File root = new File(StorageDirs.rootPath);
        // A plain file at the root path stops the edit folder from being created.
        new FileOutputStream(root).close();
        FunPictureEditActivity activity = open(path(image));
        flip(activity, R.id.left_right_move);
        click(activity, R.id.edit_top_view, R.id.title_save_image);
        // The save dialog closes before the failure toast is checked.
        waitFor(() -> !activity.saveDialog.isShowing());
        assertEquals("Could not save the image", toast());

        // With the blocking file removed, the next save succeeds and writes exactly one file.
        root.delete();
        click(activity, R.id.edit_top_view, R.id.title_save_image);
        waitFor(activity::isFinishing);
        assertEquals(1, new File(StorageDirs.getEditImagesDir()).listFiles().length);
    }

    @Test
    public void backAsksToExitOnlyWithHistory() {
        FunPictureEditActivity plain = open(path(image));
        // With no history, back finishes at once.
        plain.onBackPressed();
        assertTrue(plain.isFinishing());

        FunPictureEditActivity activity = open(path(image));
        flip(activity, R.id.left_right_move);
        activity.onBackPressed();
        // With history, back opens the exit dialog; con_cancle keeps the editor and con_ok
        // finishes it.
        activity.exitDialog.findViewById(R.id.con_cancle).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.exitDialog.findViewById(R.id.con_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
