/*
 * Deletes one image file on whatever thread runs it. It passes the result and list position to
 * PhotoListActivity.onRemoveFinished, and announces the removal when the delete worked.
 */
package app.photo.ui;

import common.util.ViewAnimations;

import java.io.File;

import screenedit.tianlang.picture.PhotoListActivity;

/* 删除位图*/
public class ImageDeleteTask implements Runnable {
    public final CaptureLoader loader; //回调，通知 监听器处理，
    public final String path;
    public final int position;

    public ImageDeleteTask(CaptureLoader loader, String path, int position) {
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
            // Running in finally means the callback runs even if delete threw; a missing file is
            // reported as false. The callback must be a PhotoListActivity.
            if (loader.callback != null) {
                ((PhotoListActivity) loader.callback).onRemoveFinished(isDeleted, position);
            }

            if (isDeleted) {
                ViewAnimations.notifyFileDeleted(path);
            }
        }
    }
}
