/*
 * Watches the internal and external MediaStore image tables. On each change it reads the newest
 * row's file path and tells the listener whether that path looks like a screenshot. Both observers
 * are registered in the constructor with the app's mainHandler, so onChange and the listener call
 * run on that handler's thread. A path counts as a screenshot when its lowercase form contains any
 * entry of screenshotKeywords.
 */
package app.screen.capture;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import app.floatball.ScreenshotListener;

import screenedit.tianlang.picture.MyApplication;

/**
 * 屏幕截图的监视器类
 */
 public class ScreenshotObserver {
    public Context context;
    public Handler handler;
    public ScreenshotListener listener;
    public ContentObserver internalObserver;
    public ContentObserver externalObserver;

    /**
     * Matched as substrings of the lowercased path. For example,
     * "/DCIM/Screenshots/Screenshot_1.png" becomes "/dcim/screenshots/screenshot_1.png", which
     * contains "screenshot".
     */
    public static final String[] screenshotKeywords = {"screenshot","screen_shot","screen-shot","screen shot","screencapture","screen_capture",
    "screen-capture","screen capture","screencap","screen_cap","screen-cap","screen cap"};
    /**
     * Projection for each query; onChange takes the file path from DATA.
     */
    public static final String[] mediaColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN };

    public ScreenshotObserver(Context context, ScreenshotListener listener) {
        this.context = context;
        handler = MyApplication.instance.mainHandler;
        this.listener = listener;
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        // With notifyForDescendants false, a change reported only on a child URI of these tables
        // does not reach the observers.
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }
    /**
     * * 媒体数据库内容观察者
     */
    public class MediaObserver extends ContentObserver {
        /**
         * The table this observer queries, so each observer reads only the table it was registered
         * for.
         */
        public Uri uri;
        public MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Cursor cursor = null;
            try {
                // Newest row by DATE_ADDED first; recent platforms reject a limit inside the sort
                // order, so only the first row is read.
                cursor = context.getContentResolver().query(uri, mediaColumns, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
                // A null cursor or an empty table ends the change without any listener call.
                if (cursor == null) {
                    return;
                } else if (!cursor.moveToFirst()) {
                    return;
                }
                // 获取照片路径
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                handleMediaPath(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }
    /**
     * Every row read leads to exactly one listener call: the full path if a keyword matches,
     * otherwise (a null path too) an empty string.
     */
    public final void handleMediaPath(String data) {
        // The loop stops at the first keyword found. The order of the array does not change the
        // result, only how soon the loop ends.
        boolean match = false;
        String lowerCase = data == null ? "" : data.toLowerCase();
        for(String keyword : screenshotKeywords) {
            if(lowerCase.contains(keyword)) {
                match = true;
                break;
            }
        }
        if(match) {
            if(listener != null) {
                listener.onScreenshot(data);
            }
        }else {
            if(listener != null) {
                listener.onScreenshot("");
            }
        }
    }

}
