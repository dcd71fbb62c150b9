package screenedit.tianlang.picture;

import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import app.capture.ProjectionHolder;
import app.capture.SettingsStore;
import app.capture.ToastUtil;
import app.floatball.ScreenshotListener;
import app.screen.capture.CaptureSession;
import app.screen.capture.CaptureTask;
import app.screen.capture.ImageSaveTask;
import app.screen.capture.ScreenshotObserver;

/**
 * Screen capture while the home screen's switch is on. It mirrors the screen into the session's
 * ImageReader through the MediaProjection that MainActivity got consent for (kept in
 * ProjectionHolder). A tap on the floating ball saves the current frame; a system screenshot is
 * copied into the capture folder too. Both show the floating preview.
 */
public class ServiceForScreenCapture extends Service implements View.OnClickListener, ScreenshotListener,
        CaptureSession.SaveCallback {

    public CaptureSession session;

    public ScreenshotObserver screenshotObserver;

    /**
     * Registered before the virtual display is created, as Android 14 requires. When the
     * projection ends (the user revoked it, or release stopped it) the service stops.
     */
    public MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        session = new CaptureSession(this);
        // ProjectionHolder must hold the consent result before this service starts.
        // getMediaProjection gives null when that result was not a success.
        session.projection = ProjectionHolder.projectionManager.getMediaProjection(ProjectionHolder.projectionResultCode,
                ProjectionHolder.projectionIntent);
        // A null projection is left to startVirtualDisplay, which stops the service.
        if (session.projection != null) {
            // The callback runs on the main handler, so stopSelf is called on the main thread.
            session.projection.registerCallback(projectionCallback, MyApplication.instance.mainHandler);
        }
        session.startVirtualDisplay();
        session.saveCallback = this;
        session.previewWindow.ballClickListener = this;
        session.previewWindow.showBall();
        // Reports to onScreenshot; its two observers are unregistered in onDestroy.
        screenshotObserver = new ScreenshotObserver(this, this);
    }

    /**
     * Not restarted after the process is killed: the projection consent dies with it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * A tap on the floating ball: capture the current frame.
     */
    @Override
    public void onClick(View v) {
        session.executor.execute(new CaptureTask(session));
    }

    /**
     * The screenshot path last handed to ImageSaveTask.
     */
    public String lastScreenshotPath;

    /**
     * A new media-store image: a screenshot ("" otherwise) is copied into the capture folder,
     * unless a copy is still being saved or it is the screenshot copied last (the observers may
     * report one shot more than once).
     */
    @Override
    public void onScreenshot(String path) {
        if (!TextUtils.isEmpty(path) && !session.saving && !path.equals(lastScreenshotPath)) {
            // Recorded before the task runs, so a repeated report that arrives while the copy is
            // queued is skipped.
            lastScreenshotPath = path;
            session.executor.execute(new ImageSaveTask(session, path));
        }
    }

    @Override
    public void onSaveFinished(boolean success, String savePath) {
        if (!success) {
            ToastUtil.showToast(R.string.image_save_fail);
        }
    }

    @Override
    public void onDestroy() {
        // The observers go first, so no ImageSaveTask is handed to the executor after shutdown.
        getContentResolver().unregisterContentObserver(screenshotObserver.internalObserver);
        getContentResolver().unregisterContentObserver(screenshotObserver.externalObserver);
        session.release();
        session.executor.shutdown();
        // MainActivity turns its switch back to "open".
        sendBroadcast(new Intent("com.update.bottom.view"));
        // The stored state is set to off, so the home screen shows capture as off.
        SettingsStore.getInstance().saveCaptureStatus(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
