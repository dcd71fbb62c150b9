/*
 * Robolectric tests for the camera screen: the JpegCamera shadow hands back a fixed JPEG, and
 * setUp registers a back and a front camera and clears the CameraController singleton. open()
 * launches the screen from MainActivity's camera button, then calls the renderer's surface
 * callbacks by hand so that the camera opens and the preview starts. The tests then drive the
 * filter strip, flash, switch and shutter buttons, and check the camera parameters, the saved file
 * and the intent sent to the editor. They also check tone-curve parsing, the gallery thumbnail,
 * and the screen's behaviour when no camera exists.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.base.core.edit.CameraController;
import app.capture.StorageDirs;
import app.gl.program.GlProgramBase;
import app.photo.edit.camera.CameraResultTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShowCameraActivityTest.JpegCamera.class)
public class ShowCameraActivityTest {

    /** The camera device: takePicture hands over the JPEG in jpeg. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so a test can swap in other bytes (an empty array forces the failure path);
         * setUp restores the grey photo for each test.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpegCallback) {
            // Delivers the JPEG synchronously with a null camera and ignores the shutter and raw
            // callbacks.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears the singleton, so no camera opened by an earlier test is reused.
        CameraController.instance = null;
        // Camera 0 faces back, 1 front, their sensors turned as on most phones.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // A grey 40x30 photo.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(128, 128, 128));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the decoded grey within the 2-level tolerance of assertColor.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        JpegCamera.jpeg = out.toByteArray();
    }

    static Camera camera() {
        // Null when no camera has been opened.
        return CameraController.getInstance().camera;
    }

    static boolean previewing() {
        return camera() != null && shadowOf(camera()).isPreviewing();
    }

    /**
     * Opens the camera screen as MainActivity's camera button does; the GL thread's callbacks
     * (surface 700x900) start the camera.
     */
    static ShowCameraActivity open() {
        // Both permissions are granted up front, so the screen opens the camera without a
        // permission prompt.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_camera).performClick();
        ShowCameraActivity activity = Robolectric.buildActivity(ShowCameraActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The renderer callbacks are called on the test thread; the wait then needs the preview
        // running, all 8 filters loaded and the picker intent built.
        activity.cameraView.renderer.onSurfaceCreated(null, null);
        activity.cameraView.renderer.onSurfaceChanged(null, 700, 900);
        TestUtil.waitFor(() -> previewing() && activity.filters.size() == 8 && activity.pickerIntent != null);
        return activity;
    }

    static RecyclerView strip(ShowCameraActivity activity) {
        RecyclerView strip = activity.findViewById(R.id.camera_filter_list);
        // Renders the strip 2000 wide and 48 high, so all eight items exist as children, which the
        // child-count check relies on.
        TestUtil.render(strip, 2000, 48);
        return strip;
    }

    static Intent shoot(ShowCameraActivity activity) {
        // Resets toasts, so an older toast cannot end the wait; the wait ends on an editor start
        // or a toast, and the result is null when no activity started.
        ShadowToast.reset();
        activity.findViewById(R.id.camera_shutter).performClick();
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static int savedPixel(Intent edit) {
        // A width of 40 shows the shot was saved at the camera's own size and not rescaled.
        Bitmap saved = BitmapFactory.decodeFile(edit.getStringExtra("index_select_file_path"));
        assertEquals(40, saved.getWidth());
        return saved.getPixel(20, 15);
    }

    static void assertColor(int r, int g, int b, int color) {
        // Allows 2 levels per channel for JPEG rounding; the colour in hex is the failure message.
        assertTrue(Integer.toHexString(color), Math.abs(Color.red(color) - r) <= 2
                && Math.abs(Color.green(color) - g) <= 2 && Math.abs(Color.blue(color) - b) <= 2);
    }

    @Test
    public void opensTheBackCameraWithChosenSizesAndFilterStripSwitchingThePreview() {
        ShowCameraActivity activity = open();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Picture: the smallest 4:3 size reaching the width 700; preview: the same ratio, the
        // height nearest the picture's.
        assertEquals(800, camera().getParameters().getPictureSize().width);
        assertEquals(640, camera().getParameters().getPreviewSize().width);
        RecyclerView strip = strip(activity);
        assertEquals(8, strip.getChildCount());
        assertEquals("Original", ((TextView) strip.getChildAt(0).findViewById(R.id.camera_filter_name)).getText());
        // Child 0 is "Original" and child 1 is filter 0, so strip positions are filter indices
        // plus one; onDrawFrame applies the choice, and only a real filter uses a GlProgramBase
        // program.
        strip.getChildAt(1).performClick();
        assertEquals(0, activity.selectedFilter);
        activity.cameraView.renderer.onDrawFrame(null);
        assertTrue(activity.cameraView.renderer.glRenderer.program instanceof GlProgramBase);
        strip.getChildAt(0).performClick();
        activity.cameraView.renderer.onDrawFrame(null);
        assertFalse(activity.cameraView.renderer.glRenderer.program instanceof GlProgramBase);
    }

    @Test
    public void flashStepsThroughTheSupportedModesWithItsIcon() {
        ShowCameraActivity activity = open();
        ImageView flash = activity.findViewById(R.id.camera_flash);
        // Torch is not supported here: auto -> off -> auto.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, ShowCameraActivity.currentFlashMode(activity));
        assertTrue(iconIs(flash, R.mipmap.icon_ufevg));
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, ShowCameraActivity.currentFlashMode(activity));
        assertTrue(iconIs(flash, R.mipmap.icon_camera_flish_icons));
    }

    /**
     * Compares pixels, since the view and the resource give different drawable objects.
     */
    static boolean iconIs(ImageView view, int res) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) view.getContext().getDrawable(res)).getBitmap());
    }

    @Test
    public void switchReopensTheFrontThenTheBackCamera() {
        ShowCameraActivity activity = open();
        activity.findViewById(R.id.camera_switch).performClick();
        TestUtil.waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 1 && previewing());
        assertTrue(CameraController.getInstance().isFrontCamera);
        // The front camera's shots turn by its sensor, its mirrored preview the other way.
        assertEquals("270", camera().getParameters().get("rotation"));
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
        activity.findViewById(R.id.camera_switch).performClick();
        TestUtil.waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0 && previewing());
        assertFalse(CameraController.getInstance().isFrontCamera);
    }

    @Test
    public void shotIsSavedAsIsAndOpensTheEditorOrFails() {
        ShowCameraActivity activity = open();
        byte[] jpeg = JpegCamera.jpeg;
        // An empty JPEG makes the save fail: no editor starts and the toast reads "Fail".
        JpegCamera.jpeg = new byte[0];
        String[] before = new File(StorageDirs.getCameraPhotosDir()).list();
        assertNull(shoot(activity));
        assertEquals("Fail", PhotoPickerActivityTest.toastText());
        // No empty file is left for the picker to list.
        String[] after = new File(StorageDirs.getCameraPhotosDir()).list();
        // list() gives null when the folder does not exist yet, which counts as 0 files.
        assertEquals(before == null ? 0 : before.length, after == null ? 0 : after.length);
        JpegCamera.jpeg = jpeg;
        Intent edit = shoot(activity);
        assertEquals(FunPictureEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("index_select_file_path").startsWith(StorageDirs.getCameraPhotosDir()));
        assertEquals(2, edit.getIntExtra("index_select_image_type", 0));
        assertTrue(activity.cameraView.getSurfaceViewWidth() > 0);
        assertEquals(activity.cameraView.getSurfaceViewWidth(), edit.getIntExtra("surface_width", -1));
        assertEquals(activity.cameraView.getSurfaceViewHeight(), edit.getIntExtra("surface_height", -1));
        assertColor(128, 128, 128, savedPixel(edit));
        // The shot stops the preview before the editor opens.
        assertFalse(shadowOf(camera()).isPreviewing());
        // The editor draws the 40x30 shot into the surface-size image as the preview placed it:
        // full width, its own ratio, centred.
        Bitmap edited = FunPictureEditActivityTest.open(edit).currentBitmap;
        // top starts at height and bottom at -1, so a column with no opaque pixel leaves the two
        // checks below far apart.
        int width = edited.getWidth(), height = edited.getHeight(), top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            if (Color.alpha(edited.getPixel(width / 2, y)) != 0) {
                top = Math.min(top, y);
                bottom = y;
            }
        }
        assertTrue(Color.alpha(edited.getPixel(0, height / 2)) != 0);
        // The opaque band is as tall as the width scaled by 30/40, so a 700 px wide image would
        // give 525 rows, with equal margins above and below within 1 px.
        assertEquals(width * 30 / 40f, bottom - top + 1, 1);
        assertEquals(height - 1 - bottom, top, 1);
    }

    @Test
    public void shotWithWarmFilterFollowsItsToneCurve() {
        ShowCameraActivity activity = open();
        strip(activity).getChildAt(1).performClick();
        // warm.acv maps level 128 to red 150, green 134, blue 104.
        assertColor(150, 134, 104, savedPixel(shoot(activity)));
    }

    /** A tone-curve stream: the ignored value, the count, then each curve's points as y, x. */
    static InputStream curves(int[]... curves) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeShort(0);
        data.writeShort(curves.length);
        for (int[] curve : curves) {
            data.writeShort(curve.length / 2);
            for (int value : curve) {
                data.writeShort(value);
            }
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Test
    public void oneControlPointCurveStepsAtItsLevelAndAnUnreadableCurveBuildsNoProgram() throws Exception {
        int[] identity = {0, 0, 255, 255};
        CameraResultTask.ToneCurve curve = new CameraResultTask.ToneCurve(getApplication(),
                curves(new int[]{128, 128}, identity, identity, identity));
        // A single point at (128, 128) gives a step, not a line: 0 up to level 127, 128 at 128,
        // and 255 from 129 on.
        int[] red = curve.lookup(curve.redDeltas);
        assertEquals(0, red[127]);
        assertEquals(128, red[128]);
        assertEquals(255, red[129]);
        InputStream unreadable = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        };
        // A read failure inside the program's constructor surfaces as a RuntimeException.
        assertThrows(RuntimeException.class, () -> new GlProgramBase(getApplication(), unreadable));
    }

    @Test
    public void thumbnailShowsAGalleryImageAndOpensThePicker() throws Exception {
        // An older blue image, then the latest, red one: the thumbnail shows the latest.
        TestUtil.writePng(new File(PhotoPickerActivityTest.addImage("DCIM/Camera", "old.png")), 8, 8, Color.BLUE);
        PhotoPickerActivityTest.addImage("DCIM/Camera", "last.png");
        ShowCameraActivity activity = open();
        TestUtil.waitFor(() -> activity.previewImage.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap().getPixel(4, 4));
        activity.previewImage.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker opens without its camera entry, in select mode 1.
        assertFalse(picker.getBooleanExtra("is_show_camera", true));
        assertEquals(1, picker.getIntExtra("select_mode", 0));
    }

    @Test
    public void withoutACameraNothingOpensAndTheButtonsDoNothing() {
        // With no camera info registered, opening any camera fails.
        ShadowCamera.clearCameraInfo();
        ShowCameraActivity activity = Robolectric.buildActivity(ShowCameraActivity.class).setup().get();
        activity.cameraView.renderer.onSurfaceCreated(null, null);
        activity.cameraView.renderer.onSurfaceChanged(null, 700, 900);
        // Runs the tasks queued on the camera handler thread, so its open attempt has finished
        // before the checks.
        shadowOf(activity.cameraView.handlerThread.getLooper()).idle();
        assertNull(camera());
        activity.findViewById(R.id.camera_flash).performClick();
        activity.findViewById(R.id.camera_shutter).performClick();
        // Flash and shutter taps must do nothing but show the open-failure toast; flash mode stays
        // null, no activity starts and the screen stays open.
        TestUtil.waitFor(() -> activity.pickerIntent != null && ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.camera_open_fail), PhotoPickerActivityTest.toastText());
        assertNull(ShowCameraActivity.currentFlashMode(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
