/*
 * Tests MainActivity's capture switch and ServiceForScreenCapture with its floating ball, preview
 * and screenshot watcher. Consent reaches the service through the static fields of
 * ProjectionHolder, which setUp resets so each test starts without consent. Tests fake the system
 * consent with a binder that holds a do-nothing IMediaProjection proxy and start the service. They
 * then draw frames into its ImageReader surface, tap the FloatBall, or insert MediaStore rows to
 * trigger the watcher. Results are read from the ball's window list, files under
 * StorageDirs.getPngDir(), "com.update.sdcard.data" broadcasts, the latest toast and the stored
 * capture_status preference.
 */
package screenedit.tianlang.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.capture.ProjectionHolder;
import app.capture.SettingsStore;
import app.capture.StorageDirs;
import app.floatball.FloatBall;

/**
 * The home screen's capture switch, and the capture service with its floating ball,
 * preview and screenshot watcher. This class's name must hold no screenshot keyword: Robolectric
 * names the folder of the test's media files after it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureServiceTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The service reads the projection manager from this static field, so it is set from the
        // Robolectric application before any activity or service is built.
        ProjectionHolder.projectionManager = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        ProjectionHolder.projectionIntent = null;
        ProjectionHolder.projectionResultCode = 0;
    }

    /**
     * Consent data as the system's dialog returns it: a binder whose local interface is a
     * projection that does nothing.
     */
    static Intent consentData() {
        // The proxy answers every call with false for boolean returns, 0 for int returns and null
        // for anything else, including void methods.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null);
        Bundle extras = new Bundle();
        // The binder returns the proxy for any descriptor, so code that turns it back into an
        // IMediaProjection gets the proxy locally, with no IPC.
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        });
        return new Intent().putExtras(extras);
    }

    /**
     * The text of the last ToastUtil toast.
     */
    static String toastText() {
        // Assumes the toast's view is a ViewGroup whose first child is the TextView; if no toast
        // has been shown, getLatestToast is null and this throws.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    boolean storedSetting() {
        // Reads the stored switch state, which is false when the key is absent.
        return app.getSharedPreferences("imagescreencapture.pref", Context.MODE_PRIVATE).getBoolean("capture_status", false);
    }

    static void assertLabel(MainActivity activity, int text) {
        assertEquals(activity.getString(text), activity.screenStatusView.getText().toString());
    }

    @Test
    public void switchAsksConsentAndOverlayThenStartsAndStopsService() {
        // Overlay permission starts out refused, so the first tap has to ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        SettingsStore.getInstance().saveCaptureStatus(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        View toggle = activity.pageViews.get(0).findViewById(R.id.home_screen_icon);
        toggle.performClick();
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        // Consent is requested with request code 1, and the overlay settings screen below with
        // request code 110.
        assertEquals(1, consent.requestCode);
        Intent data = consentData();
        shadow.receiveResult(consent.intent, Activity.RESULT_OK, data);
        // The activity keeps the consent data in ProjectionHolder, where the service later reads
        // it.
        assertEquals(data, ProjectionHolder.projectionIntent);
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(110, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // Refused: the switch stays off.
        shadow.receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.permission_request_fail), toastText());
        assertLabel(activity, R.string.open_screen);
        assertFalse(storedSetting());
        assertNull(shadowOf(app).getNextStartedService());
        // Again: the consent is kept; the overlay is asked for and granted.
        toggle.performClick();
        // The second tap reuses the stored consent and goes straight to the overlay request.
        overlay = shadow.getNextStartedActivityForResult();
        assertEquals(110, overlay.requestCode);
        // The permission is set to granted before the result is delivered, so the activity's check
        // after the result sees it.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(ServiceForScreenCapture.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertLabel(activity, R.string.close_screen);
        // A tap while the service runs stops it and turns the label back.
        toggle.performClick();
        assertEquals(ServiceForScreenCapture.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertLabel(activity, R.string.open_screen);
        // With both held the next tap starts at once and stores the setting.
        toggle.performClick();
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(ServiceForScreenCapture.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertLabel(activity, R.string.close_screen);
        assertTrue(storedSetting());
    }

    ServiceForScreenCapture startService() {
        // Puts consent in place before create, because create reads ProjectionHolder; without it
        // the service asks to be stopped, as the last test shows.
        ProjectionHolder.projectionResultCode = Activity.RESULT_OK;
        ProjectionHolder.projectionIntent = consentData();
        return Robolectric.buildService(ServiceForScreenCapture.class).create().get();
    }

    /**
     * Runs the main looper's due tasks, without moving the clock (idle() would play the
     * preview's animations to their end), until the condition holds.
     */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds. When the looper is idle it sleeps 20 ms so background work can
        // post tasks, which allows roughly 10 s for the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<View> windows(FloatBall ball) {
        // Robolectric's window manager shadow records the views added through the ball's window
        // manager; these are its floating windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(ball.windowManager)).getViews();
    }

    void waitForSavedBroadcast() {
        // Succeeds once at least one save broadcast has been sent.
        TestUtil.waitFor(() -> savedBroadcasts() > 0);
    }

    /** The compositor puts a frame on screen: the top half red, the bottom half blue. */
    static void showFrame(ServiceForScreenCapture service) {
        int w = service.session.screenWidth;
        int h = service.session.screenHeight;
        Surface surface = service.session.imageReader.getSurface();
        Canvas canvas = surface.lockHardwareCanvas();
        // Fills the whole frame blue, then clips to the top half and fills that red, so row h/2 -
        // 1 is the last red row and row h/2 is the first blue one.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, w, h / 2);
        canvas.drawColor(Color.RED);
        surface.unlockCanvasAndPost(canvas);
        // Runs the main-looper work that posting the frame has queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void captureThatCannotBeWrittenReportsOnlyAFailure() {
        ServiceForScreenCapture service = startService();
        List<Boolean> results = new ArrayList<>();
        service.session.saveCallback = (success, path) -> results.add(success);
        showFrame(service);
        // Folders already have the file names of the next seconds, so the PNG cannot be written.
        long now = System.currentTimeMillis();
        for (long ms = now; ms < now + 3000; ms++) {
            new File(StorageDirs.getPngDir() + "_" + ms + ".png").mkdirs();
        }
        service.session.previewWindow.ballView.performClick();
        TestUtil.waitFor(() -> results.contains(false));
        // Exactly one result arrives, and it is a failure.
        assertEquals(Collections.singletonList(false), results);
        SavedImagesTest.deleteTree(new File(StorageDirs.rootPath));
    }

    @Test
    public void ballTapSavesTheScreenAsPngAndPreviewsIt() throws Exception {
        ServiceForScreenCapture service = startService();
        FloatBall ball = service.session.previewWindow;
        // Creating the service already adds the ball's window.
        assertTrue(windows(ball).contains(ball.ballView));
        int w = service.session.screenWidth;
        int h = service.session.screenHeight;
        showFrame(service);
        ball.ballView.performClick();
        runUntil(() -> ball.previewShown);
        assertTrue(windows(ball).contains(ball.previewView));
        // Pixel (2, 2) lies in the red top half of the captured frame.
        assertEquals(Color.RED, ((BitmapDrawable) ball.previewImage.getDrawable()).getBitmap().getPixel(2, 2));
        File png = new File(ball.imagePath);
        assertEquals(new File(StorageDirs.getPngDir()), png.getParentFile());
        // Saved names are an underscore, digits and ".png", matching the names the failure test
        // blocks.
        assertTrue(png.getName().matches("_\\d+\\.png"));
        waitForSavedBroadcast();
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        assertEquals(Color.RED, saved.getPixel(w - 1, h / 2 - 1));
        assertEquals(Color.BLUE, saved.getPixel(w - 1, h / 2));
        // A tap on the preview opens the saved image.
        ball.previewView.performClick();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The extra key is spelled "capture_iamgepath", as the activity expects it.
        assertEquals(png.getPath(), browse.getStringExtra("capture_iamgepath"));
        // Opening the image also removes the preview window.
        assertFalse(windows(ball).contains(ball.previewView));
    }

    /**
     * A new image row as the media scanner would add it, and its file; then observers are told.
     */
    File addImage(String folder, String name, long dateAdded, int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The Robolectric media provider creates the row and assigns its file path.
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The provider stamps the insert time in seconds; two rows need distinct times.
        values.clear();
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().update(row, values, null, null);
        File file;
        // The DATA column yields the row's file path, and a 64x48 PNG of one colour is written
        // there.
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = TestUtil.writePng(new File(cursor.getString(0)), 64, 48, color);
        }
        // Without this notification the service's content observer would not see the new row.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        return file;
    }

    @Test
    public void watchedShotIsCopiedOtherImagesIgnored() throws Exception {
        // Clears earlier output, so the file counts below start from zero.
        SavedImagesTest.deleteTree(new File(StorageDirs.rootPath));
        ServiceForScreenCapture service = startService();
        FloatBall ball = service.session.previewWindow;
        // A row outside the Screenshots folder triggers neither a preview nor a copy.
        addImage("DCIM/Camera/", "IMG_1.png", 1000, Color.GREEN);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ball.previewShown);
        assertNull(service.session.savePath);
        addImage("Pictures/Screenshots/", "Screenshot_2.png", 2000, Color.MAGENTA);
        // Date 2000 is later than the camera row's 1000, and the name and folder mark it as a
        // screenshot.
        runUntil(() -> ball.previewShown);
        assertEquals(Color.MAGENTA, ((BitmapDrawable) ball.previewImage.getDrawable()).getBitmap().getPixel(1, 1));
        waitForSavedBroadcast();
        File copy = new File(ball.imagePath);
        assertEquals(new File(StorageDirs.getPngDir()), copy.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(copy.getPath());
        assertEquals(Color.MAGENTA, saved.getPixel(10, 10));
        // The store reports the same row again after the copy finished; later a new screenshot
        // comes. Only the new one is copied.
        TestUtil.waitFor(() -> !service.session.saving);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A screenshot that cannot be read yet: the copy fails with its toast and leaves no file.
        new FileOutputStream(addImage("Pictures/Screenshots/", "Screenshot_4.png", 2500, Color.CYAN)).close();
        TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null && !service.session.saving);
        assertEquals(app.getString(R.string.image_save_fail), toastText());
        // The failed copy left no file; only the first copy exists.
        assertEquals(1, new File(StorageDirs.getPngDir()).list().length);
        // Date 3000 is later than both earlier screenshot rows, so this row is taken as the
        // newest.
        addImage("Pictures/Screenshots/", "Screenshot_3.png", 3000, Color.CYAN);
        TestUtil.waitFor(() -> savedBroadcasts() == 2 && !service.session.saving);
        assertEquals(2, new File(StorageDirs.getPngDir()).list().length);
        // savePath now points to the cyan copy.
        assertEquals(Color.CYAN, BitmapFactory.decodeFile(service.session.savePath).getPixel(10, 10));
    }

    long savedBroadcasts() {
        // Counts only broadcasts with the service's save action.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.update.sdcard.data".equals(i.getAction())).count();
    }

    @Test
    public void stoppedOrFailedServiceTurnsSwitchOff() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ServiceForScreenCapture.class);
        // The fake ActivityManager reports the service as running; pause and resume make the
        // activity read that state again.
        shadowOf(am).setServices(Collections.singletonList(info));
        home.pause().resume();
        assertLabel(activity, R.string.close_screen);
        // Seeing the service running also stores the switch as on.
        assertTrue(storedSetting());
        // No consent, no projection: the service asks to be stopped; the system then destroys it.
        ServiceController<ServiceForScreenCapture> controller = Robolectric.buildService(ServiceForScreenCapture.class).create();
        assertEquals(ServiceForScreenCapture.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        FloatBall ball = controller.get().session.previewWindow;
        // The system's destroy has to follow; it removes the ball window and releases the
        // ImageReader.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows(ball).contains(ball.ballView));
        assertNull(controller.get().session.imageReader);
        assertLabel(activity, R.string.open_screen);
        assertFalse(storedSetting());
        // With no running service reported, resuming leaves the switch off.
        shadowOf(am).setServices(Collections.emptyList());
        home.pause().resume();
        assertLabel(activity, R.string.open_screen);
    }
}
