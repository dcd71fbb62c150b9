package screenedit.tianlang.picture;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Shared test helpers: waiting for work on the app's thread pools, and image files.
 */
public class TestUtil {

    /**
     * Runs the main looper and waits (up to 10 s) until the condition holds; work posted from
     * worker threads to the main handler runs meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because worker threads run in real time, not on the
        // looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // This runs callbacks that workers posted to the main handler, which may be what makes
            // the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping gives worker threads time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This drains anything posted after the last poll, so main-thread follow-ups have run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A solid-colour PNG of the given size.
     */
    public static File writePng(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A bare file name has no parent, so this throws NullPointerException. A failed mkdirs is
        // ignored here and surfaces at the open below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Measures, lays out and draws a view at the given size into a bitmap.
     */
    public static Bitmap render(View view, int width, int height) {
        // EXACTLY forces the view to width by height, whatever its layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
