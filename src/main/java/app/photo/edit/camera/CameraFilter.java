package app.photo.edit.camera;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import screenedit.tianlang.picture.R;

/**
 * One cell of the camera's filter strip. index is the filter's place in ASSETS (the value of
 * ShowCameraActivity.selectedFilter), or -1 for the cell that keeps the photo as it is.
 */
public class CameraFilter {

    /**
     * Tone curves (.acv layout, read by GlProgramBase), one per filter.
     */
    public static final String[] ASSETS = {"filters/warm.acv", "filters/cool.acv", "filters/bright.acv",
            "filters/contrast.acv", "filters/fade.acv", "filters/vintage.acv", "filters/rose.acv"};

    /**
     * Names of the filters, in the order of ASSETS.
     */
    public static final int[] NAMES = {R.string.camera_filter_warm, R.string.camera_filter_cool,
            R.string.camera_filter_bright, R.string.camera_filter_contrast, R.string.camera_filter_fade,
            R.string.camera_filter_vintage, R.string.camera_filter_rose};

    public final String name;

    public final int index;

    public CameraFilter(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Opens the tone-curve stream of filter index (0..ASSETS.length-1).
     */
    public static InputStream openCurve(Context context, int index) throws IOException {
        return context.getAssets().open(ASSETS[index]);
    }
}
