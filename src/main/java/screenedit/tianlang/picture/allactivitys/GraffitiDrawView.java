package screenedit.tianlang.picture.allactivitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.edit.doodle.PageHistory;
import app.edit.doodle.PenStroke;

/**
 * Doodle layer: stamps the pen's images in turn along the finger's path. Each stamp is a PenStroke
 * whose bitmap is a pen image and whose width and height hold the stamp's left and top in view
 * coordinates. The stamps of one gesture are pushed as one page onto history for undo and redo.
 */
public class GraffitiDrawView extends View {
    /**
     * Every stamp shown, in drawing order; undo and redo take pages off and put them back.
     */
    public List<PenStroke> strokes = new ArrayList<PenStroke>();
    /**
     * The doodle panel's undo history, set by DoodlePanel.start; null records no pages.
     */
    public PageHistory history;
    /**
     * Stamps of the gesture in progress, null between gestures.
     */
    public List<PenStroke> currentPage;
    /**
     * The decoded pen images; null while no pen is set, and then touches draw nothing.
     */
    public Bitmap[] penImages;
    /**
     * Cycles through penImages by modulo. It goes back to 0 on a new pen or reset, so each starts
     * with the first image.
     */
    public int penIndex = 0;
    public float lastX;
    public float lastY;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public GraffitiDrawView(Context context) {
        super(context);
    }

    public GraffitiDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraffitiDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Decodes the pen's mipmaps; null leaves no pen. Stamps already drawn keep their images.
     */
    public void setIndexPenData(int[] mipmapIds) {
        // Reset before the null check, so the next pen always starts at its first image.
        penIndex = 0;
        if (mipmapIds == null) {
            penImages = null;
            return;
        }
        Bitmap[] images = new Bitmap[mipmapIds.length];
        for (int i = 0; i < mipmapIds.length; i++) {
            images[i] = BitmapFactory.decodeResource(getResources(), mipmapIds[i]);
        }
        penImages = images;
    }

    /**
     * Clears all stamps. The history is left as it is; DoodlePanel releases it.
     */
    public void reset() {
        strokes.clear();
        currentPage = null;
        penIndex = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no pen, the event gets the default handling and nothing is drawn.
        if (penImages == null || penImages.length == 0) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a new page with one stamp, so the page is never empty during
                // moves.
                currentPage = new ArrayList<PenStroke>();
                stamp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPage == null) {
                    break;
                }
                // Stamps are spaced by the width of the last image, so a fast stroke leaves no gap.
                float dx = x - lastX;
                float dy = y - lastY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // At least 1, so a zero-width image cannot make the step count infinite.
                float spacing = Math.max(1, currentPage.get(currentPage.size() - 1).bitmap.getWidth());
                // Example: a 95 px move with a 40 px image gives 2 stamps, at 40 and 80 px. The
                // remaining 15 px carry into the next move, because lastX and lastY are only set
                // by stamp.
                int steps = (int) (distance / spacing);
                // Copied because stamp overwrites lastX and lastY. With distance 0, steps is 0 and
                // the division never runs.
                float startX = lastX;
                float startY = lastY;
                for (int i = 1; i <= steps; i++) {
                    stamp(startX + dx * spacing * i / distance, startY + dy * spacing * i / distance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPage != null && currentPage.size() > 0) {
                    pushPage(currentPage);
                }
                currentPage = null;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Adds one stamp of the next pen image centred on (x, y).
     */
    public void stamp(float x, float y) {
        Bitmap image = penImages[penIndex % penImages.length];
        penIndex++;
        // Truncated to whole pixels. Example: x 100 and width 41 give 79.5, so the left edge is
        // 79.
        PenStroke stroke = new PenStroke((int) (x - image.getWidth() / 2f),
                (int) (y - image.getHeight() / 2f), image);
        strokes.add(stroke);
        currentPage.add(stroke);
        lastX = x;
        lastY = y;
        invalidate();
    }

    /**
     * Pushes a finished gesture as one page. index counts the pages on the view, the form
     * UndoRedoController steps through (undo takes off page index - 1, redo puts back page
     * index), so the pages undone before this gesture are dropped first.
     */
    public void pushPage(List<PenStroke> page) {
        PageHistory current = history;
        if (current == null) {
            return;
        }
        // The pages and the counters change together while the history's monitor is held.
        synchronized (current) {
            // A negative index counts as 0. Example: 5 pages with index 3 drop pages 4 and 5, add
            // the new one, and set index and pageCount to 4.
            int shown = Math.max(current.index, 0);
            while (current.pages.size() > shown) {
                current.pages.remove(current.pages.size() - 1);
            }
            current.pages.add(page);
            current.index = current.pageCount = current.pages.size();
        }
        // Listeners are told after the monitor is released.
        current.notifyListeners();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PenStroke stroke : strokes) {
            // Pen images are recycled when the panel releases its history.
            if (stroke.bitmap != null && !stroke.bitmap.isRecycled()) {
                canvas.drawBitmap(stroke.bitmap, stroke.left, stroke.top, paint);
            }
        }
    }
}
