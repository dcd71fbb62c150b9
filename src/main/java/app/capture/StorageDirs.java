/*
 * Fixes the app's storage root under the external storage directory once, in a static initializer,
 * and derives three folder paths from it, each ending in a slash. createDirs creates those folders
 * when the png folder is missing.
 */
package app.capture;

import android.os.Environment;
import android.os.StrictMode;

import common.util.ViewAnimations;

import java.io.File;

public class StorageDirs {

    public static final String rootPath;

    static {
        // 临时允许磁盘读写，以便获取外部存储目录
        final StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        // Builds on the current policy, so only disk reads and writes are relaxed. The old policy
        // is restored right after the lookup.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build());
        final File sdCardDir = Environment.getExternalStorageDirectory();
        StrictMode.setThreadPolicy(threadPolicy);
        // rootPath has no trailing slash; each getter adds its own leading and trailing slash.
        rootPath = sdCardDir.getAbsolutePath() + "/MyCroopEditImages";
    }

    public static void createDirs() {
        // Only the png folder is tested; if it exists, the other two are assumed present and are
        // not created.
        final File appDir = new File(getPngDir());
        if(!appDir.exists()) {
            ViewAnimations.createDir(getPngDir());
            ViewAnimations.createDir(getCameraPhotosDir());
            ViewAnimations.createDir(getEditImagesDir());
        }
    }

    public static String getCameraPhotosDir() {
        return rootPath + "/MyCameraPhotos/";
    }


    public static String getEditImagesDir() {
        return rootPath + "/MyEditImages/";
    }

    public static String getPngDir() { return rootPath + "/newMyImageforpng/";}
}
