/*
 * Gathers stateless static helpers used across the app. The slide factories all build vertical
 * TranslateAnimations through slide, and the metric helpers read display metrics. The GL helpers
 * chain readRaw into loadShader into createGlProgram, each returning null or 0 on failure, and
 * need a current GL context on the calling thread. Colour and style lookups map the text screen's
 * indexes to values, and the media helpers keep the media store in step with saved and deleted
 * files.
 */
package common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import screenedit.tianlang.picture.MyApplication;

/**
 * Shared helpers: panel animations, screen metrics, bitmap decoding, text colours and styles,
 * media-store updates and GL program setup.
 */
public class ViewAnimations {

    /**
     * The 26 text colours, in the order of the colour tabs of the text screen.
     */
    public static final String[] TEXT_COLORS = {"#FFFFFF", "#000000", "#FF0000", "#FF8000", "#FFFF00",
            "#80FF00", "#00FF00", "#00FF80", "#00FFFF", "#0080FF", "#0000FF", "#8000FF", "#FF00FF",
            "#FF0080", "#808080", "#C0C0C0", "#800000", "#808000", "#008000", "#008080", "#000080",
            "#800080", "#FFC0CB", "#A52A2A", "#FFD700", "#40E0D0"};

    // 面板从底部滑入
    public static Animation enterAnimation() {
        // Same motion as showAnimation: it starts one full view height below its place and ends
        // there.
        return slide(1.0f, 0.0f);
    }

    // 顶部栏从上方滑入
    public static Animation showTopAnimation() {
        return slide(-1.0f, 0.0f);
    }

    // 底部栏向下滑出
    public static Animation hideAnimation() {
        // fillAfter stays false, so the view is drawn at its place again when the animation ends
        // unless it is hidden.
        return slide(0.0f, 1.0f);
    }

    // 底部栏从下方滑入
    public static Animation showAnimation() {
        return slide(1.0f, 0.0f);
    }

    /**
     * fromY and toY are fractions of the view's own height (RELATIVE_TO_SELF), so 1.0 means one
     * full height down; X stays at 0.
     */
    public static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the activity's window area, keyboard included.
     */
    public static int getWindowHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds rather than truncates: at density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * {width, height} of the screen.
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = MyApplication.instance.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * A scaled copy; negative factors mirror it, e.g. (1, -1) flips it upside down.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
        Matrix matrix = new Matrix();
        // Scales about the origin; createBitmap then shifts the mapped bounds back to the origin,
        // so a mirrored copy is not clipped away.
        matrix.setScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least the
     * requested size; null if it cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixels are allocated; an
        // unreadable file leaves outWidth and outHeight at zero or below.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The halved size must still reach both requested sizes. For a 4000x3000 file and a
        // 1000x700 request, the size goes to 2 (2000x1500), then to 4 (1000x750); 8 would give 500
        // wide, so 4 is kept.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Text styles 0..9: the system typefaces and their styles.
     */
    public static Typeface getTypeface(int style) {
        // Style 0 and any index outside 1..9 fall through to the default typeface.
        switch (style) {
            case 1:
                return Typeface.DEFAULT_BOLD;
            case 2:
                return Typeface.SANS_SERIF;
            case 3:
                return Typeface.SERIF;
            case 4:
                return Typeface.MONOSPACE;
            case 5:
                return Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
            case 6:
                return Typeface.create(Typeface.SERIF, Typeface.BOLD);
            case 7:
                return Typeface.create(Typeface.SERIF, Typeface.ITALIC);
            case 8:
                return Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
            case 9:
                return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
            default:
                return Typeface.DEFAULT;
        }
    }

    /**
     * "#RRGGBB" of text colour index 0..25; other indexes give the first colour.
     */
    public static String getColorString(int index) {
        if (index < 0 || index >= TEXT_COLORS.length) {
            // Guards the array bounds, so any index still yields a string that Color.parseColor
            // accepts.
            return TEXT_COLORS[0];
        }
        return TEXT_COLORS[index];
    }

    /**
     * Moves the rect so that its centre turns by degrees about (cx, cy); its size stays.
     */
    public static void rotateRect(RectF rect, float cx, float cy, float degrees) {
        float[] center = {rect.centerX(), rect.centerY()};
        Matrix matrix = new Matrix();
        // Only the centre is rotated. A rect centred at (10, 0), turned 90 degrees about (0, 0),
        // gets its centre mapped to (0, 10) in screen coordinates, so it is offset by (-10, 10).
        matrix.setRotate(degrees, cx, cy);
        matrix.mapPoints(center);
        // Uses offset instead of mapRect, so the width and height are kept rather than replaced by
        // the rotated bounding box.
        rect.offset(center[0] - rect.centerX(), center[1] - rect.centerY());
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the path already exists, even as a plain file, or when mkdirs creates it
        // together with any missing parents.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Removes the deleted file's row from the media store.
     */
    public static void notifyFileDeleted(String path) {
        try {
            // Deletes by the DATA column, so only rows whose stored path equals path exactly are
            // removed; failures are logged and ignored.
            MyApplication.instance.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands a saved PNG (file name name) to the media scanner so that galleries list it.
     */
    public static void scanSavedImage(String path, String name) {
        // The scan runs asynchronously with no completion callback, so the file may not be listed
        // yet when this returns.
        MediaScannerConnection.scanFile(MyApplication.instance, new String[]{path}, new String[]{"image/png"}, null);
    }

    /**
     * Compiles and links the two raw shaders; 0 on failure.
     */
    public static int createGlProgram(Context context, int vertexRaw, int fragmentRaw) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, readRaw(context, vertexRaw));
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, readRaw(context, fragmentRaw));
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        // Linking can fail even when both shaders compiled, for example when the varyings do not
        // match; the info log then holds the reason.
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("ViewAnimations", "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static int loadShader(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The failed shader is deleted so its id is not leaked, and the 0 result tells
        // createGlProgram to stop.
        if (compiled[0] == 0) {
            Log.e("ViewAnimations", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static String readRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new texture with the given filters and wrapping, filled from the bitmap when there is one.
     */
    public static int createTexture(int target, Bitmap bitmap, int minFilter, int magFilter, int wrapS, int wrapT) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // The new texture stays bound to target after the return, so later parameter or upload
        // calls act on it.
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        if (bitmap != null) {
            // Uploads level 0 in the bitmap's own format and size; without a bitmap, the texture
            // has no storage yet.
            GLUtils.texImage2D(target, 0, bitmap, 0);
        }
        checkGlError("createTexture");
        return textures[0];
    }

    public static void checkGlError(String op) {
        int error;
        // glGetError returns and clears one flag per call, so the loop drains every pending error;
        // the errors are only logged, never thrown.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("ViewAnimations", op + ": glError " + error);
        }
    }
}
