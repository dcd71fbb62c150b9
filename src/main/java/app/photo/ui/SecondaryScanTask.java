/*
 * Runs the edited-images scan for a CaptureLoader. It resets the loader's secondaryCaptures, fills
 * it through scanSecondaryFiles, and builds a flat list with a date header before each new date.
 * Both lists are then posted to the activity's handler. It follows the primary scan in
 * loadCaptures but reads another directory and writes the loader's secondary fields.
 */
package app.photo.ui;

import android.os.Handler;

import app.edit.SecondaryListUpdateTask;
import app.capture.StorageDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import screenedit.tianlang.picture.PhotoListActivity;
import screenedit.tianlang.picture.screen.CaptureImageEntity;

/* 扫描二级位图*/
public class SecondaryScanTask implements Runnable {
    public final CaptureLoader loader;

    public SecondaryScanTask(CaptureLoader loader) {
        this.loader = loader;
    }
    @Override
    public void run() {
        // Raised on the worker thread and cleared in finally.
        loader.loadingSecondary = true;
        // The list must exist before scanSecondaryFiles adds to it; an existing one is emptied and
        // reused.
        if (loader.secondaryCaptures != null) {
            loader.secondaryCaptures.clear();
        } else {
            loader.secondaryCaptures = new ArrayList<>();
        }
        ArrayList<CaptureImageEntity> entities = new ArrayList<>();
        File filePath = new File(StorageDirs.getEditImagesDir());
        try {
            // Null for a missing or unreadable directory, in which case nothing is added.
            File[] paths = filePath.listFiles();
            loader.scanSecondaryFiles(paths);
            CaptureImageEntity entity;
            if (loader.secondaryCaptures != null && loader.secondaryCaptures.size() > 0) {
                // Sorting keeps equal dates next to each other, so each date gets one header;
                // dates A, A, B give header A, two captures, header B, one capture.
                Collections.sort(loader.secondaryCaptures);
                String temp = loader.secondaryCaptures.get(0).date;
                entity = new CaptureImageEntity();
                entity.date = temp;
                entity.type = 0;
                entities.add(entity);
                for (CaptureImageEntity capture : loader.secondaryCaptures) {
                    String date = capture.date;
                    if (!temp.equals(date)) {
                        temp = date;
                        entity = new CaptureImageEntity();
                        entity.date = temp;
                        entity.type = 0;
                        entities.add(entity);
                    }
                    entities.add(capture);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the activity receives a list even after a failure, empty if nothing
            // was found.
            loader.loadingSecondary = false;
            if (loader.callback != null) {
                PhotoListActivity activity = (PhotoListActivity) loader.callback;
                Handler handler = activity.handler;
                if (handler != null) {
                    // Runs on the handler's thread; both lists are passed by reference.
                    handler.post(new SecondaryListUpdateTask(activity, entities, loader.secondaryCaptures));
                }
            }
        }
    }
}
