package screenedit.tianlang.picture.baseallviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.edit.common.AutoScrollTask;
import app.edit.common.EditTarget;
import app.edit.common.ScaledBitmapDrawable;

/**
 * Image view that fits its image to the view and can zoom and pan it. The image matrix is always
 * the base matrix (the fit) followed by the support matrix (the user's zoom and pan).
 */
@SuppressLint("AppCompatCustomView")
public class AutoImageEditView extends ImageView {

    /**
     * FIT_TO_SCREEN scales every image to fit the view; FIT_IF_BIGGER only shrinks images larger
     * than the view and shows smaller ones at their own size.
     */
    public enum DisplayType {
        FIT_TO_SCREEN, FIT_IF_BIGGER
    }

    /**
     * Zoom limit relative to the fitted image.
     */
    public static final float MAX_SCALE = 4f;

    public DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    // AutoScrollTask throws if this is null, so it is set here and never cleared.
    public EditTarget editTarget = new EditTarget();
    // Scroll and zoom steps are posted on this view.
    public View targetView;
    // The fit of the image into the view.
    public Matrix baseMatrix = new Matrix();
    // The support matrix: zoom and pan on top of the fit.
    public Matrix displayMatrix = new Matrix();
    /**
     * Shared result buffer: getImageViewMatrix(Matrix) returns this same object and overwrites it
     * on the next call.
     */
    public Matrix resultMatrix = new Matrix();
    /**
     * Also shared: bitmapRect is returned by getBitmapRect, and centerRect and scrollRect carry an
     * offset in left and top only.
     */
    public RectF bitmapRect = new RectF();
    public RectF centerRect = new RectF();
    public RectF scrollRect = new RectF();
    /**
     * Reused by every getScale call, so reading a scale allocates nothing.
     */
    public final float[] matrixValues = new float[9];
    // Set when the image or the display type changes; the next fit resets the zoom.
    public boolean bitmapChanged;

    public AutoImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix is only used by ImageView in MATRIX mode.
        setScaleType(ScaleType.MATRIX);
        targetView = this;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            setImageDrawable(new ScaledBitmapDrawable(bitmap));
        } else {
            setImageDrawable(null);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Stays set if the view has no size yet, so onLayout does the fit later.
        bitmapChanged = true;
        // Fitted now when the view has a size, so the matrix is right before the next layout.
        if (getWidth() > 0 && getHeight() > 0) {
            fitImage();
        }
        requestLayout();
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            bitmapChanged = true;
            if (getWidth() > 0 && getHeight() > 0) {
                fitImage();
            }
            requestLayout();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change refits the image, which also drops the user's zoom and pan.
        if (changed || bitmapChanged) {
            fitImage();
        }
    }

    /**
     * Rebuilds the base matrix for the current view size and resets the zoom to the default of
     * the display type.
     */
    public void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Cleared only once a size exists, so a fit asked for before layout still runs in
        // onLayout.
        bitmapChanged = false;
        baseMatrix.reset();
        displayMatrix.reset();
        // Drawables without a size (colours, shapes) are left to ImageView, which stretches them.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(getImageViewMatrix());
            return;
        }
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        // E.g. a 2000×1000 image in a 1000×1000 view: scale 0.5, drawn 1000×500, moved down 250.
        float scale = Math.min(viewWidth / w, viewHeight / h);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);

        float defaultScale = getDefaultScale();
        if (defaultScale != 1f) {
            // E.g. FIT_IF_BIGGER with a 200×100 image in a 1000×1000 view: fit 5, support 0.2
            // about the centre, so it shows 200×100.
            displayMatrix.postScale(defaultScale, defaultScale, viewWidth / 2f, viewHeight / 2f);
        }
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    /**
     * The support scale the image starts at: 1 is the fit. FIT_IF_BIGGER never enlarges, so a
     * small image gets 1 / fit scale, its own size.
     */
    public float getDefaultScale() {
        if (displayType == DisplayType.FIT_IF_BIGGER) {
            // An image larger than the view has a fit below 1, so 1 / fit exceeds 1 and the
            // minimum gives 1.
            return Math.min(1f, 1f / getScale(baseMatrix));
        }
        return 1f;
    }

    public float getMinScale() {
        return getDefaultScale();
    }

    public float getMaxScale() {
        // getDefaultScale never exceeds 1, so with these types this is MAX_SCALE.
        return Math.max(MAX_SCALE, getDefaultScale());
    }

    public float getScale(Matrix matrix) {
        matrix.getValues(matrixValues);
        // MSCALE_X is the zoom only while the matrices hold just scales and translations, which is
        // all this class applies.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * The zoom of the support matrix; 1 means the default fit of FIT_TO_SCREEN.
     */
    public float getScale() {
        return getScale(displayMatrix);
    }

    /**
     * A copy of base × support, which maps image pixels to view pixels.
     */
    public Matrix getImageViewMatrix() {
        // A copy, so a caller keeping it is not changed by the next call that reuses resultMatrix.
        return new Matrix(getImageViewMatrix(displayMatrix));
    }

    public Matrix getImageViewMatrix(Matrix supportMatrix) {
        resultMatrix.set(baseMatrix);
        // Base is applied first and support after it, so zoom centres and pans are in view pixels.
        resultMatrix.postConcat(supportMatrix);
        return resultMatrix;
    }

    /**
     * The image bounds in view pixels for the given support matrix, or null without an image.
     */
    public RectF getBitmapRect(Matrix supportMatrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Matrix m = getImageViewMatrix(supportMatrix);
        bitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        m.mapRect(bitmapRect);
        return bitmapRect;
    }

    /**
     * The translation (left, top) that centres an image smaller than the view, or pulls a larger
     * one back so no gap shows at its edges.
     */
    public RectF getBoundsOffset(Matrix supportMatrix, boolean horiz, boolean vert) {
        centerRect.set(0, 0, 0, 0);
        RectF rect = getBitmapRect(supportMatrix);
        if (rect == null) {
            return centerRect;
        }
        float deltaX = 0, deltaY = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (vert) {
            if (rect.height() < viewHeight) {
                // Smaller than the view: centre it, e.g. height 500 at top 100 in a 1000 view
                // gives 250 - 100 = 150.
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                // Larger than the view: close a gap at the top or at the bottom, not both.
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horiz) {
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        centerRect.set(deltaX, deltaY, 0, 0);
        return centerRect;
    }

    public void center(boolean horiz, boolean vert) {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getBoundsOffset(displayMatrix, horiz, vert);
        // Skips a matrix update when nothing needs moving.
        if (rect.left != 0 || rect.top != 0) {
            translate(rect.left, rect.top);
        }
    }

    public void translate(float dx, float dy) {
        displayMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Pans by (dx, dy), limited so the image does not leave the view, then re-centres.
     */
    public void postTranslate(double dx, double dy) {
        RectF rect = getBitmapRect(displayMatrix);
        if (rect == null) {
            return;
        }
        scrollRect.set((float) dx, (float) dy, 0, 0);
        limitScroll(rect, scrollRect);
        translate(scrollRect.left, scrollRect.top);
        // Re-centres along any axis where the image is smaller than the view and closes any gap
        // that the truncation in limitScroll leaves.
        center(true, true);
    }

    /**
     * Cuts the scroll in scrollRect (left, top) so an image edge never moves inside the view.
     */
    public void limitScroll(RectF bitmapRect, RectF scrollRect) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // An image that fits in the view's height cannot be scrolled vertically.
        if (bitmapRect.top >= 0 && bitmapRect.bottom <= viewHeight) {
            scrollRect.top = 0;
        }
        if (bitmapRect.left >= 0 && bitmapRect.right <= viewWidth) {
            scrollRect.left = 0;
        }
        // A scroll that would bring the top edge below the view top is cut to stop it at 0; the
        // int cast truncates.
        if (bitmapRect.top + scrollRect.top >= 0 && bitmapRect.bottom > viewHeight) {
            scrollRect.top = (int) (0 - bitmapRect.top);
        }
        if (bitmapRect.bottom + scrollRect.top <= viewHeight && bitmapRect.top < 0) {
            scrollRect.top = (int) (viewHeight - bitmapRect.bottom);
        }
        if (bitmapRect.left + scrollRect.left >= 0) {
            scrollRect.left = (int) (0 - bitmapRect.left);
        }
        if (bitmapRect.right + scrollRect.left <= viewWidth) {
            scrollRect.left = (int) (viewWidth - bitmapRect.right);
        }
    }

    /**
     * Pans by (dx, dy) over durationMs with an ease-out.
     */
    public void scrollBy(float dx, float dy, double durationMs) {
        targetView.post(new AutoScrollTask(this, durationMs, System.currentTimeMillis(), dx, dy));
    }

    /**
     * Sets the support scale to scale, keeping (centerX, centerY) in place.
     */
    public void zoomTo(float scale, float centerX, float centerY) {
        // Only the upper limit is applied here; the pinch handler allows going a little below the
        // minimum.
        if (scale > getMaxScale()) {
            scale = getMaxScale();
        }
        // The post-scale is relative, e.g. from 2 to 3 is a factor of 1.5.
        float deltaScale = scale / getScale();
        displayMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    /**
     * Zooms to scale about the view centre over durationMs.
     */
    public void zoomTo(float scale, int durationMs) {
        if (scale > getMaxScale()) {
            scale = getMaxScale();
        }
        // Starts at the current zoom and zooms about the view centre.
        targetView.post(new ZoomTask(this, getScale(), scale, getWidth() / 2f, getHeight() / 2f, durationMs));
    }

    /**
     * One zoom animation: eases the scale from fromScale to toScale and reposts itself until the
     * time has passed.
     */
    public static class ZoomTask implements Runnable {
        public final AutoImageEditView view;
        public final float fromScale;
        public final float toScale;
        public final float centerX;
        public final float centerY;
        public final float durationMs;
        public final long startTime;

        public ZoomTask(AutoImageEditView view, float fromScale, float toScale, float centerX, float centerY, int durationMs) {
            this.view = view;
            this.fromScale = fromScale;
            this.toScale = toScale;
            this.centerX = centerX;
            this.centerY = centerY;
            this.durationMs = durationMs;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // Elapsed time is clamped, so t never passes 1.
            float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
            // ease-in-out cubic, reaching exactly toScale on the last frame
            float t = durationMs > 0 ? currentMs / durationMs : 1f;
            float eased = t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(-2 * t + 2, 3) / 2;
            // Each frame sets an absolute scale, so rounding does not build up between frames.
            view.zoomTo(fromScale + (toScale - fromScale) * eased, centerX, centerY);
            if (currentMs < durationMs) {
                view.targetView.post(this);
            } else {
                view.center(true, true);
            }
        }
    }
}
