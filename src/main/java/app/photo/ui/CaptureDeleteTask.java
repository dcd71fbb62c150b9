/*
 * Deletes one capture file on whatever thread runs it. It reports the result and the list position
 * to the PhotoListActivity, and announces the removal when the delete worked.
 */
package app.photo.ui;

import common.util.ViewAnimations;

import java.io.File;

import screenedit.tianlang.picture.PhotoListActivity;

/* 拍摄删除任务*/
public class CaptureDeleteTask implements Runnable {
    public final CaptureLoader loader;
    public final String path;
    public final int position;

    public CaptureDeleteTask(CaptureLoader loader, String path, int position) {
        this.loader = loader;
        this.path = path;
        this.position = position;
    }

    @Override
    public void run() {
        boolean isDeleted = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                isDeleted = file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Running in finally means the callback always hears back, even if delete threw.
            // isDeleted stays false for a missing file or an exception. The callback must be a
            // PhotoListActivity or the cast throws.
            if (loader.callback != null) {
                ((PhotoListActivity) loader.callback).onDeleteFinished(isDeleted, position);
            }

            if (isDeleted) {
                ViewAnimations.notifyFileDeleted(path);
            }
        }
    }
}
