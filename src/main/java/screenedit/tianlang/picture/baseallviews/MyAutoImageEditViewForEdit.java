package screenedit.tianlang.picture.baseallviews;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The zoom view of the editor and the browse pages: pinch to zoom and drag or fling to pan, each
 * of which can be switched off while an edit mode owns the touches.
 */
public class MyAutoImageEditViewForEdit extends AutoImageEditView {

    /**
     * Fling speed, in pixels per second, above which a fling scrolls the image.
     */
    public static final int FLING_MIN_VELOCITY = 800;

    /**
     * Tap callback holder. It declares no method, so a tap calls nothing on it.
     */
    public interface OnSingleTapListener {
    }

    public OnSingleTapListener singleTapListener;
    public boolean scaleEnabled = true;
    // 图片是否可以拖动
    public boolean moveEnabled = true;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public MyAutoImageEditViewForEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector = new GestureDetector(context, new PanListener(this));
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /**
     * Turns dragging and flinging of the image on or off.
     */
    public void setIndexImageMoveStatus(boolean enabled) {
        this.moveEnabled = enabled;
    }

    /**
     * Zooms to scale (1 is the default fit) about the view centre, animated over durationMs.
     */
    public void animateScale(float scale, int durationMs) {
        zoomTo(scale, durationMs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event to track pointers; the gesture detector is fed only
        // outside a pinch, so a pinch does not also pan.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // The mask drops the pointer index; ACTION_UP is the last finger leaving.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // A pinch that ended below the smallest zoom springs back.
            if (getScale() < getMinScale()) {
                zoomTo(getMinScale(), 50);
            }
        }
        // Always consumed, so both detectors keep getting the whole gesture.
        return true;
    }

    /**
     * Lets a parent pager take the drag only when the image has no more to show that way.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!moveEnabled) {
            return false;
        }
        RectF rect = getBitmapRect(displayMatrix);
        if (rect == null) {
            return false;
        }
        if (direction > 0) {
            // A positive direction asks whether more image lies past the right edge; the 1 px
            // slack absorbs float rounding at the edge.
            return rect.right > getWidth() + 1;
        }
        return rect.left < -1;
    }

    /**
     * Pinch zoom about the fingers' focus, kept between the minimum (less a little, which
     * springs back on release) and the maximum scale.
     */
    public static class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public final MyAutoImageEditViewForEdit view;

        public ScaleListener(MyAutoImageEditViewForEdit view) {
            this.view = view;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!view.scaleEnabled) {
                return false;
            }
            float targetScale = view.getScale() * detector.getScaleFactor();
            // The floor is the minimum less 0.1, e.g. 0.9 for a minimum of 1, which ACTION_UP
            // springs back.
            targetScale = Math.min(view.getMaxScale(), Math.max(targetScale, view.getMinScale() - 0.1f));
            view.zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
            view.invalidate();
            return true;
        }
    }

    /**
     * One-finger drag pans the image; a fast fling scrolls half the fling distance over 300 ms.
     */
    public static class PanListener extends GestureDetector.SimpleOnGestureListener {
        public final MyAutoImageEditViewForEdit view;

        public PanListener(MyAutoImageEditViewForEdit view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here is needed for GestureDetector to deliver the later scroll and
            // fling.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!view.moveEnabled || e1 == null || e2 == null) {
                return false;
            }
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || view.scaleDetector.isInProgress()) {
                return false;
            }
            // The distances are the old position minus the new one, so they are negated to move
            // the image with the finger.
            view.postTranslate(-distanceX, -distanceY);
            view.invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!view.moveEnabled || e1 == null || e2 == null) {
                return false;
            }
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || view.scaleDetector.isInProgress()) {
                return false;
            }
            // Either axis fast enough counts. A 400 px drag then scrolls 200 px.
            if (Math.abs(velocityX) > FLING_MIN_VELOCITY || Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                view.scrollBy(diffX / 2, diffY / 2, 300);
                view.invalidate();
                return true;
            }
            return false;
        }
    }
}
