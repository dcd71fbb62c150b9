/*
 * Loads and saves the edited image off the UI thread. Each open method and saveBitmap wraps the
 * path or bitmap in a Runnable task and hands it to one executor, which is built from GlExecutors
 * on first use. The tasks report results back through view. decodeBitmap is the decode shared by
 * the oriented tasks: it samples the file near the requested size, rotates it by the EXIF
 * orientation, then shrinks it by a whole-number factor. The saving flag is set and cleared by the
 * save task, and saveBitmap reads it.
 */
package app.undo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import h.a.a.callback.Transformer;
import h.a.a.f1.marker.Marker;
import app.capture.GlExecutors;

import common.util.ViewAnimations;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * 图片编辑：按方向和尺寸解码图片
 */
public class ImageEditor implements Marker {
    /**
     * Tasks cast this to FunPictureEditActivity to report results and skip reporting when it is
     * null.
     */
    public Transformer view;
    // set while a save task is running
    public boolean saving = false;
    public GlExecutors imageTools;
    // decode and save tasks run here; made on first use
    public ExecutorService executor;

    public ImageEditor(Transformer view) {
        this.view = view;
        imageTools = GlExecutors.getInstance();
    }

    /**
     * The pool is made on the first call and reused by every later task.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = imageTools.newThreadPool();
        }
        return executor;
    }

    // Decodes at screen size without EXIF rotation.
    public void openDecode(String path) {
        getExecutor().execute(new DecodeTask(this, path));
    }

    // Decodes at screen size, turned by the EXIF orientation.
    public void openOrientedDecode(String path) {
        getExecutor().execute(new OrientedDecodeTask(this, path));
    }

    // Same decode as openOrientedDecode, for camera shots.
    public void openOrientedDecodeCallback(String path) {
        getExecutor().execute(new OrientedDecodeCallbackTask(this, path));
    }

    /**
     * Saves into the edit folder; ignored while an earlier save is still running.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (!saving) {
            getExecutor().execute(new SaveBitmapTask(this, bitmap));
        }
    }

    public static Bitmap decodeBitmap(ImageEditor editor, String filePath, int reqWidth, int reqHeight) {
        Bitmap result = null;
        // Zero sizes or an empty path return null before any decoding, which also keeps the ratios
        // below from dividing by zero.
        if (reqWidth == 0 || reqHeight == 0 || TextUtils.isEmpty(filePath)) {
            return null;
        }

        Bitmap bitmap = ViewAnimations.decodeSampledBitmap(filePath, reqWidth, reqHeight);

        if (bitmap != null) {
            // Stays 0 when the EXIF read throws, or when the orientation is not one of the four
            // plain rotations, such as a mirrored value.
            int degree = 0;
            try {
                ExifInterface exif = new ExifInterface(filePath);
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        degree = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Matrix orientedMatrix = new Matrix();
            orientedMatrix.postRotate(degree);
            Bitmap oriented = null;
            try {
                oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), orientedMatrix, true);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            if (oriented == null) {
                oriented = bitmap;
            }
            // Only a distinct rotated copy replaces the source and has it recycled. If
            // createBitmap failed with OutOfMemoryError or returned the source itself, the
            // unrotated bitmap is kept.
            if (bitmap != oriented) {
                bitmap.recycle();
                bitmap = oriented;
            }

            int sampledSize = 1;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // This reduces to width > reqWidth, so width decides first and height is used only
            // when the width fits. Example: 2160x3840 against 1080x1920 gives widthRatio 2, so
            // sampledSize is 2. For 1000x3000, the height ratio 1.5625 truncates to 1, so no
            // shrinking happens.
            if ((height > reqHeight && width > reqWidth) || (height <= reqHeight && width > reqWidth)) {
                int widthRatio = (int) ((float) width / (float) reqWidth);
                if (widthRatio > 1) {
                    sampledSize = widthRatio;
                }
            } else if (height > reqHeight) {
                int heightRatio = (int) ((float) height / (float) reqHeight);
                if (heightRatio > 1) {
                    sampledSize = heightRatio;
                }
            }

            // Integer division per side: a 1081-pixel width with sampledSize 2 becomes 540, and
            // the scale is 540/1081 rather than exactly 0.5.
            int scaledWidth = bitmap.getWidth() / sampledSize;
            int scaledHeight = bitmap.getHeight() / sampledSize;

            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            float scaledWidthRatio = scaledWidth / (float) originalWidth;
            float scaledHeightRatio = scaledHeight / (float) originalHeight;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scaledWidthRatio, scaledHeightRatio);

            // The returned bitmap is this scaled copy, made even when sampledSize is 1.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, scaleMatrix, true);
            result = scaledBitmap;
        }
        return result;
    }
}
