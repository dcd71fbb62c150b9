package app.photo.edit.camera;

import android.content.Intent;
import android.graphics.Bitmap;

import app.capture.GlExecutors;
import app.capture.StorageDirs;
import app.edit.ReturnImageRunnable;

import common.util.ViewAnimations;

import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.ShowCameraActivity;

/**
 * The camera screen's presenter: runs its background work (the thumbnail, the filter list, the
 * shot) and saves the shots.
 */
public class CameraResultHandler implements CameraActions {

    public final ShowCameraActivity activity;

    public final CameraActions.Callback callback;

    /**
     * Shots are processed on this pool (PictureTakenCallback queues them here), so saveBitmap
     * normally runs off the main thread.
     */
    public final ExecutorService executor = GlExecutors.getInstance().newThreadPool();

    public CameraResultHandler(ShowCameraActivity activity, CameraActions.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Writes the shot as "_<ms>.png" into the camera photo folder, adds it to the gallery and
     * posts ReturnImageRunnable, which opens the editor (or shows "Fail"). Runs on the caller's
     * thread; recycle frees the bitmap afterwards.
     */
    public void saveBitmap(Bitmap bitmap, boolean recycle) {
        boolean ok = false;
        String path = null;
        try {
            // The folder is created first because opening the output stream fails when it is
            // missing.
            ViewAnimations.createDir(StorageDirs.getCameraPhotosDir());
            String name = "_" + System.currentTimeMillis() + ".png";
            // The path is set before the write, so the posted result carries it even when nothing
            // was written.
            path = StorageDirs.getCameraPhotosDir() + name;
            // An undecodable shot has no bitmap and leaves no file.
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            // Only a completed PNG write is scanned into the gallery and announced.
            if (ok) {
                ViewAnimations.scanSavedImage(path, name);
                MyApplication.instance.sendBroadcast(new Intent("com.update.sdcard.data"));
            }
            if (recycle && bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure (folder, write, recycle) is reported as "Fail"; the result is still
            // posted.
            ok = false;
        }
        // Posted exactly once on every path, on the main thread, because it touches the UI.
        MyApplication.instance.mainHandler.post(new ReturnImageRunnable(activity, ok, path));
    }
}
