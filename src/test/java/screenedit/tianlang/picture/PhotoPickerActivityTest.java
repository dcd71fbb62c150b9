/*
 * Fills Robolectric's media store with PNG rows and files, opens PhotoPickerActivity either from
 * MainActivity's photo button or with a direct intent, and checks the photo grid, the folder
 * drop-down, what a tap does for each select_mode and the camera cell's permission flow. With all
 * photos shown the camera cell is cell 0, so the first photo is cell 1. Taps are sent as real down
 * and up touch events on the grid followed by idle time, so the grid's own click handling runs.
 * The camera permission answer is fed straight into the RxPermissions request fragment rather than
 * through a started intent.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import permissions.request.RxPermissions;
import screenedit.tianlang.picture.beans.PhotoFolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerActivityTest {

    /** Adds a PNG row to the media store in folder dir (a relative path) and writes its file. */
    static String addImage(String dir, String name) throws Exception {
        // RELATIVE_PATH decides the folder the picker groups the image under: Pictures/A shows as
        // folder A.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        ContentResolver resolver = getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column gives the path the media store assigned; an 8x8 red PNG is written there
        // and that path is returned for comparison with the picker's items.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return TestUtil.writePng(new File(c.getString(0)), 8, 8, Color.RED).getPath();
        }
    }

    /** Opens the picker as MainActivity's photo button does and waits for the grid. */
    static PhotoPickerActivity openFromMain() {
        // Storage is granted first so the photo button opens the picker at once instead of asking.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.title_photo_image).performClick();
        // Uses the intent MainActivity started, so the picker gets the same extras as in the app.
        return open(shadowOf(main).getNextStartedActivity());
    }

    static PhotoPickerActivity open(Intent intent) {
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        // The adapter appears once images are loaded; rendering at 320x400 then lays out the grid
        // so its children exist for getChildAt and tap.
        TestUtil.waitFor(() -> picker.adapter != null);
        TestUtil.render(picker.gridView, 320, 400);
        return picker;
    }

    static Intent pickerIntent(int mode) {
        return new Intent(getApplication(), PhotoPickerActivity.class)
                .putExtra("is_show_camera", true).putExtra("select_mode", mode);
    }

    static String toastText() {
        // The toast uses a custom view whose first child holds the text.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void photoButtonShowsAllPhotosAfterLoadingWithCameraCellFirstFourPerRow() throws Exception {
        for (int i = 0; i < 5; i++) {
            addImage("DCIM/Camera", "p" + i + ".png");
        }
        PhotoPickerActivity picker = openFromMain();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The loading dialog carried the load message and is already dismissed once the adapter
        // exists.
        assertEquals(picker.getString(R.string.img_edit_load_picture), shadowOf(loading).getMessage());
        assertFalse(loading.isShowing());
        // Five images plus the camera cell make six cells.
        assertEquals(6, picker.gridView.getCount());
        assertTrue(picker.adapter.getItem(0).isCamera());
        // Cell 4 starts the second row.
        assertEquals(picker.gridView.getChildAt(0).getLeft(), picker.gridView.getChildAt(4).getLeft());
        assertTrue(picker.gridView.getChildAt(4).getTop() > picker.gridView.getChildAt(3).getTop());
    }

    @Test
    public void folderListShowsOneFolderAndADimTapCloses() throws Exception {
        String a = addImage("Pictures/A", "a.png");
        addImage("DCIM/B", "b1.png");
        addImage("DCIM/B", "b2.png");
        PhotoPickerActivity picker = open(pickerIntent(1));
        View button = picker.findViewById(R.id.ll_photo_pick_select);
        button.performClick();
        View dropDown = (View) picker.folderLayout.getParent();
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        ListView folders = picker.findViewById(R.id.listview_floder);
        // All-photos row plus folders A and B gives three rows, the all-photos row first.
        assertEquals(3, folders.getCount());
        assertEquals(picker.allPhotosLabel, ((PhotoFolder) folders.getItemAtPosition(0)).getName());
        // The order of A and B is not fixed, so the row for A is picked by name.
        folders.performItemClick(null, "A".equals(((PhotoFolder) folders.getItemAtPosition(1)).getName()) ? 1 : 2, 0);
        // Idle so the delayed hide of the drop-down has run before its visibility is checked.
        idle(400);
        assertEquals(View.GONE, dropDown.getVisibility());
        // A single folder shows only its own photo, with no camera cell.
        assertEquals(1, picker.gridView.getCount());
        assertEquals(a, picker.adapter.getItem(0).getPath());
        // Back to all photos: the camera cell returns.
        button.performClick();
        folders.performItemClick(null, 0, 0);
        // Back to all photos: three photos plus the camera cell.
        assertEquals(4, picker.gridView.getCount());
        assertTrue(picker.adapter.getItem(0).isCamera());
        button.performClick();
        idle(400);
        long t = SystemClock.uptimeMillis();
        // A touch at y 300 lands on the dim area below the list, which closes the drop-down and
        // clears folderListOpen.
        picker.findViewById(R.id.dim_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        idle(400);
        assertFalse(picker.folderListOpen);
        assertEquals(View.GONE, dropDown.getVisibility());
    }

    @Test
    public void modeOneTapOpensTheEditorAndClosesThePicker() throws Exception {
        String path = addImage("DCIM/Camera", "p.png");
        PhotoPickerActivity picker = open(pickerIntent(1));
        // Cell 1 is the only photo, since cell 0 is the camera cell.
        tap(picker.gridView.getChildAt(1));
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(FunPictureEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("index_select_file_path"));
        // Mode 1 hands the path to the editor with image type 1 and finishes the picker.
        assertEquals(1, edit.getIntExtra("index_select_image_type", 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void modeZeroTapPreviewsThePhoto() throws Exception {
        addImage("DCIM/Camera", "p.png");
        PhotoPickerActivity picker = open(pickerIntent(0));
        tap(picker.gridView.getChildAt(1));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // Mode 0 shows a dialog whose content is an ImageView, starts nothing and keeps the picker
        // open.
        assertTrue(((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger tap on a grid cell: down and up at its centre, as the grid receives it. */
    static void tap(View cell) {
        // Cell left and top are relative to the grid, so the centre is in the grid's coordinates,
        // where the events are sent.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ((View) cell.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) cell.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The grid posts its click after the up event; idling 500 ms lets it run.
        idle(500);
    }

    static String started(PhotoPickerActivity picker) {
        return shadowOf(picker).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cameraCellAsksThenHintsSendsToSettingsOrOpensTheCamera() {
        PhotoPickerActivity picker = open(pickerIntent(1));
        String[] camera = {Manifest.permission.CAMERA};
        // Refused once: the system dialog was asked for, then a hint.
        shadowOf(picker.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        tap(picker.gridView.getChildAt(0));
        // The same fragment serves every later request in this test, so its result handler is
        // called directly with -1 for denied and 0 for granted.
        RxPermissions.RequestFragment fragment = (RxPermissions.RequestFragment)
                picker.getFragmentManager().findFragmentByTag(RxPermissions.TAG);
        fragment.onRequestPermissionsResult(RxPermissions.REQUEST_CODE, camera, new int[]{-1});
        assertEquals(picker.getString(R.string.img_select_camera_p), toastText());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(picker).getNextStartedActivity().getAction());
        assertNull(shadowOf(picker).getNextStartedActivity());
        // Refused for good: the settings dialog, whose button opens the app's settings.
        shadowOf(picker.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], false);
        tap(picker.gridView.getChildAt(0));
        fragment.onRequestPermissionsResult(RxPermissions.REQUEST_CODE, camera, new int[]{-1});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted work without moving the clock, so the settings intent is started and the
        // dialog closed.
        idle(0);
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", open.getAction());
        assertEquals("package:" + picker.getPackageName(), open.getDataString());
        assertFalse(settings.isShowing());
        // The flag drops once the dialog closes, so a later refusal could show it again.
        assertFalse(picker.settingsDialogShown);
        // Granted: the camera.
        tap(picker.gridView.getChildAt(0));
        fragment.onRequestPermissionsResult(RxPermissions.REQUEST_CODE, camera, new int[]{0});
        assertEquals(ShowCameraActivity.class.getName(), started(picker));
    }

    @Test
    public void noImagesLeavesTheCameraCellWhichOpensTheCameraWhenPermittedAndBackCloses() {
        // Camera granted in advance, so the cell opens the camera with no fragment result needed.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PhotoPickerActivity picker = open(pickerIntent(1));
        // The loading dialog is dismissed even when no images load, leaving only the camera cell.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, picker.gridView.getCount());
        tap(picker.gridView.getChildAt(0));
        assertEquals(ShowCameraActivity.class.getName(), started(picker));
        // The back button finishes the picker.
        picker.findViewById(R.id.photo_picker_back).performClick();
        assertTrue(picker.isFinishing());
    }
}
