package app.photo.edit.camera;

import android.content.Context;
import android.graphics.Bitmap;

import app.gl.program.GlProgramBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import screenedit.tianlang.picture.MyApplication;

/**
 * Applies the chosen camera filter to a shot, then saves it. The preview applies the filter in a
 * shader; here the same tone curves map each pixel on the CPU, so the saved photo looks like the
 * preview.
 */
public class CameraResultTask implements Runnable {

    /**
     * Tone curves (.acv layout, read by GlProgramBase), one per filter; a filter's index here is
     * the value of ShowCameraActivity.selectedFilter.
     */
    public static final String[] ASSETS = {"filters/warm.acv", "filters/cool.acv", "filters/bright.acv",
            "filters/contrast.acv", "filters/fade.acv", "filters/vintage.acv", "filters/rose.acv"};

    /**
     * Opens the tone-curve stream of filter index (0..ASSETS.length-1).
     */
    public static InputStream openCurve(Context context, int index) throws IOException {
        // An index outside ASSETS throws; run catches it and saves the shot unfiltered.
        return context.getAssets().open(ASSETS[index]);
    }

    /**
     * Reads a filter's tone curves the way GlProgramBase does, without building a GL program: it
     * runs off the GL thread, where no GL context is current.
     */
    public static class ToneCurve extends GlProgramBase {

        public ToneCurve(Context context, InputStream curveStream) {
            super(context, curveStream);
        }

        /**
         * No shader is compiled; any non-zero id passes GlProgram's check.
         */
        @Override
        public int createProgram(Context context) {
            return -1;
        }

        /**
         * Nothing to look up, since no program is built.
         */
        @Override
        public void getLocations() {
        }

        /**
         * The 256-entry lookup of one channel, as bindTexture uploads it: the level plus the
         * channel's and the master curve's offsets, clamped to 0..255. Null when a curve has fewer
         * than 256 entries (bindTexture then uploads nothing).
         */
        public int[] lookup(List<Float> channelDeltas) {
            if (channelDeltas == null || masterDeltas == null
                    || channelDeltas.size() < 256 || masterDeltas.size() < 256) {
                return null;
            }
            int[] table = new int[256];
            for (int i = 0; i < 256; i++) {
                // The level plus both offsets, clamped and truncated. For example, i = 100 with
                // +12.8 and -5 gives 107; 250 with +10 gives 260, which becomes 255; 3 with -5
                // becomes 0.
                float pos = (float) i + channelDeltas.get(i) + masterDeltas.get(i);
                table[i] = (int) Math.min(Math.max(pos, 0.0f), 255f);
            }
            return table;
        }
    }

    public final CameraResultHandler handler;

    public final int filterIdx;

    public final Bitmap bitmap;

    public CameraResultTask(CameraResultHandler handler, int filterIdx, Bitmap bitmap) {
        this.handler = handler;
        this.filterIdx = filterIdx;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The input is the fallback, so any failure below still saves the unfiltered shot.
        Bitmap result = bitmap;
        try {
            ToneCurve curve = new ToneCurve(MyApplication.instance,
                    openCurve(MyApplication.instance, filterIdx));
            int[] red = curve.lookup(curve.redDeltas);
            int[] green = curve.lookup(curve.greenDeltas);
            int[] blue = curve.lookup(curve.blueDeltas);
            // All three channel tables are needed; with any one missing, the shot is saved
            // unchanged.
            if (red != null && green != null && blue != null) {
                // setPixels needs a mutable bitmap. A mutable decode skips this full-size copy.
                result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
                int width = result.getWidth();
                int[] row = new int[width];
                // Row by row, so only one row of pixels is held besides the bitmap. Alpha stays.
                for (int y = 0; y < result.getHeight(); y++) {
                    result.getPixels(row, 0, width, 0, y, width, 1);
                    for (int x = 0; x < width; x++) {
                        int c = row[x];
                        // Each channel is looked up in its own table. For 0xFF102030, red uses
                        // red[0x10], green uses green[0x20], blue uses blue[0x30], and the alpha
                        // 0xFF is kept.
                        row[x] = (c & 0xFF000000) | (red[(c >> 16) & 0xFF] << 16)
                                | (green[(c >> 8) & 0xFF] << 8) | blue[c & 0xFF];
                    }
                    result.setPixels(row, 0, width, 0, y, width, 1);
                }
                // Only the copy survives, so just one full-size bitmap is kept.
                if (result != bitmap) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // saveBitmap frees the result after writing. A null shot fails in the try block and
        // arrives here as null, which saveBitmap reports as "Fail".
        handler.saveBitmap(result, true);
    }
}
