package screenedit.tianlang.picture;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Drives the editor as a user does, for the mode tests. */
public class EditModeUtil {
    /**
     * Opaque, so a pixel equal to it is photo that nothing was drawn over.
     */
    public static final int GREY = 0xFF808080;

    /** Opens the editor on a grey 40x30 PNG and waits until it is shown. */
    public static FunPictureEditActivity open() throws Exception {
        File png = TestUtil.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "in.png"), 40, 30, GREY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class)
                .putExtra("index_select_file_path", png.getPath());
        FunPictureEditActivity a = Robolectric.buildActivity(FunPictureEditActivity.class, intent)
                .setup().get();
        TestUtil.waitFor(() -> a.currentBitmap != null);
        return a;
    }

    /** Selects the mode's tab (position + 1 is the mode). */
    public static void mode(FunPictureEditActivity a, int mode) {
        // Tab positions start at 0 and modes at 1, so mode 6 is tab 5.
        a.tabLayout.getTabAt(mode - 1).select();
        TestUtil.waitFor(() -> true);
    }

    /** Clicks a button of the panel with the given root id. */
    public static void press(FunPictureEditActivity a, int panelId, int buttonId) {
        a.findViewById(panelId).findViewById(buttonId).performClick();
        TestUtil.waitFor(() -> true);
    }

    /** Drags a finger through x, y pairs (view coordinates); the last one lifts it. */
    public static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // With a single pair the finger is only put down, because the first pair is always
            // DOWN even when it is also the last.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times rise by 2 ms a pair, so each event comes after the one before it.
            MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        TestUtil.waitFor(() -> true);
    }

    /** Drags a seek bar's thumb from the middle to the given step. */
    public static void slide(SeekBar bar, int progress) {
        // The track starts after the left padding. For example, progress 1000 of 1000 on a 200 px
        // bar with 10 px padding on each side gives x = 190.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        // Starts at the middle, moves to x and lifts there.
        drag(bar, bar.getWidth() / 2f, y, x, y, x, y);
    }

    /** Presses save; returns the saved image the browser is opened with. */
    public static Bitmap save(FunPictureEditActivity a) {
        a.findViewById(R.id.title_save_image).performClick();
        // Saving finishes before the browser is started, so the started intent marks the end of
        // the save.
        TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return BitmapFactory.decodeFile(
                shadowOf(a).getNextStartedActivity().getStringExtra("capture_iamgepath"));
    }
}
