/*
 * Scans stored PNG captures on a pool thread, groups them under date headers, and posts the result
 * to the PhotoListActivity handler. loadCaptures walks the primary PNG directory into
 * primaryCaptures. SecondaryScanTask does the same for the edited-images directory through
 * scanSecondaryFiles and secondaryCaptures. Each loading flag is raised by its worker and cleared
 * in finally. Both paths cast callback to PhotoListActivity.
 */
package app.photo.ui;

import android.os.Handler;
import android.text.TextUtils;

import app.edit.PhotoListUpdateTask;
import h.a.a.callback.Renderer;
import h.a.a.callback.Stickable;
import app.capture.GlExecutors;
import app.capture.StorageDirs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import screenedit.tianlang.picture.PhotoListActivity;
import screenedit.tianlang.picture.screen.CaptureImageEntity;

/* 拍摄图片加载 */
public class CaptureLoader implements Renderer {

    /**
     * May be null, in which case scan results are never posted.
     */
    public Stickable callback; //回调
    /**
     * Cleared and refilled by each primary load, and passed with the header list to
     * PhotoListUpdateTask, so the same list object is reused across loads.
     */
    public ArrayList<CaptureImageEntity> primaryCaptures; //初级拍摄集合
    /**
     * Turns a capture time into a month, day and year string; captures with equal strings share
     * one header.
     */
    public SimpleDateFormat dateFormat; //格式化处理
    /**
     * Checked by loadCaptures; raised by the worker itself and cleared in its finally.
     */
    public boolean loadingPrimary; //是否加载初级
    /**
     * Raised while SecondaryScanTask runs and cleared in its finally.
     */
    public boolean loadingSecondary; //是否加载二级
    public ExecutorService executor; //执行线程池
    /**
     * Created or emptied by SecondaryScanTask before scanSecondaryFiles adds to it.
     */
    public ArrayList<CaptureImageEntity> secondaryCaptures; //拍摄合集

    public CaptureLoader(Stickable callback) {
        this.callback = callback; //传入回调
        executor = GlExecutors.getInstance().newThreadPool(); //获取执行线程池
        loadingPrimary = false;
        loadingSecondary = false;
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        }
    }

    /* 加载捕获位图 */
    public void loadCaptures() {
        // A new request is ignored while a primary scan is marked as running.
        if (loadingPrimary) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadingPrimary = true;
                // The existing list is emptied and reused, so anyone holding the previous result
                // sees it refilled.
                if (primaryCaptures != null) {
                    primaryCaptures.clear();
                } else {
                    primaryCaptures = new ArrayList<>();
                }
                // The display list: a type-0 header before each run of equal dates, followed by
                // the captures of that date.
                ArrayList<CaptureImageEntity> entities = new ArrayList<>();
                File filePath = new File(StorageDirs.getPngDir());
                try {
                    // listFiles gives null for a missing or unreadable directory; scanPrimaryFiles
                    // then adds nothing and the list stays empty.
                    File[] paths = filePath.listFiles();
                    scanPrimaryFiles(paths);
                    if (primaryCaptures != null && primaryCaptures.size() > 0) {
                        CaptureImageEntity entity;
                        // Headers are added only when the date string changes. The entity's
                        // ordering must keep equal dates next to each other, or one day can get
                        // several headers.
                        Collections.sort(primaryCaptures); //数字 列表 顺序 整理
                        String temp = primaryCaptures.get(0).date; //日期时间
                        entity = new CaptureImageEntity(); //拍摄时间标题
                        entity.date = temp;
                        entity.type = 0;
                        entities.add(entity); //插入首个日期标题

                        // For dates A, A, B the result is header A, capture, capture, header B,
                        // capture.
                        for (CaptureImageEntity capture : primaryCaptures) {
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
                    // In finally, so a failed or empty scan still frees the flag and posts a list,
                    // possibly empty.
                    loadingPrimary = false;
                    if (callback != null) {
                        PhotoListActivity activity = (PhotoListActivity) callback;
                        Handler handler = activity.handler;
                        if (handler != null) {
                            // The update runs on the handler's thread; both lists are handed over
                            // by reference, not copied.
                            handler.post(new PhotoListUpdateTask(activity, entities, primaryCaptures));
                        }
                    }
                }
            }
        });
    }

    /* 扫描初级位图 */
    public final void scanPrimaryFiles(File[] files) {
        // Recurses into subdirectories; a null array from an unreadable directory is skipped.
        if(files != null){
            for (File f : files) {
                if (f.isDirectory()) {
                    File[] children = f.listFiles();
                    scanPrimaryFiles(children);
                } else {
                    CaptureImageEntity entity;
                    String fileName = f.getName();
                    //以.png 结尾 目录下位图文件
                    if (!TextUtils.isEmpty(fileName) && f.isFile() && fileName.endsWith(".png")) {
                        // The time is the text between the first '_' and the last '.'. For
                        // example, "shot_1700000000000.png" gives the time 1700000000000. A
                        // file whose name holds no such time is left out.
                        String time = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("."));
                        String path = f.getAbsolutePath();

                        if (!TextUtils.isEmpty(path)) {
                            // An empty time, as in "_.png", is replaced by the current time so the
                            // file is still listed.
                            if (TextUtils.isEmpty(time)) {
                                time = System.currentTimeMillis() + "";
                            }
                            entity = new CaptureImageEntity();
                            try {
                                entity.time = Long.valueOf(time);
                            } catch (NumberFormatException e) {
                                // Text that is not a number skips only this file; the loop moves
                                // on to the next.
                                continue;
                            }
                            entity.path = path;
                            // The header key comes from the parsed time, so files from the same
                            // day in the default time zone share a date string.
                            entity.date = dateFormat.format(entity.time);
                            // type 1 marks an image cell for CaptureListAdapter.
                            entity.type = 1;
                            // primaryCaptures must already exist; loadCaptures creates it before
                            // calling.
                            primaryCaptures.add(entity);
                        }
                    }
                }
            }
        }
    }

    /* 扫描二级位图 */
    public final void scanSecondaryFiles(File[] files) {
        // Same recursive walk and name parsing as scanPrimaryFiles, but results go into
        // secondaryCaptures.
        if(files != null){
            for (File f : files) {
                if (f.isDirectory()) {
                    File[] children = f.listFiles();
                    scanSecondaryFiles(children);
                } else {
                    CaptureImageEntity entity;
                    String fileName = f.getName();
                    if (!TextUtils.isEmpty(fileName) && f.isFile() && fileName.endsWith(".png")) {
                        String time = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("."));
                        String path = f.getAbsolutePath();
                        if (!TextUtils.isEmpty(path)) {
                            if (TextUtils.isEmpty(time)) {
                                time = System.currentTimeMillis() + "";
                            }
                            entity = new CaptureImageEntity();
                            try {
                                entity.time = Long.valueOf(time);
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            entity.path = path;
                            entity.date = dateFormat.format(entity.time);
                            entity.type = 1;
                            // SecondaryScanTask creates this list before the scan starts.
                            secondaryCaptures.add(entity);
                        }
                    }
                }
            }
        }
    }
}
