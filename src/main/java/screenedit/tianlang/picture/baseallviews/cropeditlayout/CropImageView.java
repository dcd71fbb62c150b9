package screenedit.tianlang.picture.baseallviews.cropeditlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.edit.common.crop.CenterMoveHandler;
import app.edit.common.crop.CornerDragHandler;
import app.edit.common.crop.EdgeHandler;
import app.edit.common.crop.HorizontalEdgeHandler;
import app.edit.common.crop.VerticalEdgeHandler;

/**
 * Shows a bitmap fitted into the view with a crop window over it. Corners, edges and the centre
 * of the window can be dragged, free or at a fixed aspect ratio; getCroppedImage cuts the window
 * out of the bitmap in bitmap pixels.
 */
public class CropImageView extends View {

    public Bitmap bitmap;
    // Where the bitmap is drawn, in view pixels; the crop window stays inside it.
    public Rect imageRect = new Rect();
    // view pixels per bitmap pixel
    public float imageScale = 1f;
    /**
     * False until layoutImage has both a bitmap and a size; drawing, touch and a real crop wait
     * for it.
     */
    public boolean initialized = false;

    public boolean fixedAspectRatio = false;
    public int aspectRatioX = 1;
    /**
     * aspectRatioY must not be 0, since it divides in getTargetAspectRatio.
     */
    public int aspectRatioY = 1;

    /**
     * All three are in pixels, converted from dp in the constructor.
     */
    public float handleRadius;
    public float snapRadius;
    public float cornerLength;

    public Paint bitmapPaint;
    public Paint dimPaint;
    public Paint borderPaint;
    public Paint cornerPaint;

    // Corners take the horizontal edge first: CornerDragHandler reads its first edge as top or
    // bottom and its second as left or right.
    public EdgeHandler topLeftHandler = new CornerDragHandler(Edge.TOP, Edge.LEFT);
    public EdgeHandler topRightHandler = new CornerDragHandler(Edge.TOP, Edge.RIGHT);
    public EdgeHandler bottomLeftHandler = new CornerDragHandler(Edge.BOTTOM, Edge.LEFT);
    public EdgeHandler bottomRightHandler = new CornerDragHandler(Edge.BOTTOM, Edge.RIGHT);
    public EdgeHandler leftHandler = new VerticalEdgeHandler(Edge.LEFT);
    public EdgeHandler topHandler = new HorizontalEdgeHandler(Edge.TOP);
    public EdgeHandler rightHandler = new VerticalEdgeHandler(Edge.RIGHT);
    public EdgeHandler bottomHandler = new HorizontalEdgeHandler(Edge.BOTTOM);
    public EdgeHandler centerHandler = new CenterMoveHandler();

    // The handler of the current touch, null when nothing is pressed.
    public EdgeHandler pressedHandler;
    // Distance from the finger to the point the handler moves, so the window does not jump.
    public float touchOffsetX;
    public float touchOffsetY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = dp(24);
        snapRadius = dp(3);
        cornerLength = dp(16);

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        dimPaint = new Paint();
        dimPaint.setColor(0xAA000000);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        borderPaint.setColor(0xAAFFFFFF);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(dp(3));
        cornerPaint.setColor(Color.WHITE);
    }

    public float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap always gets a new window.
        initialized = false;
        layoutImage();
        invalidate();
    }

    /**
     * Switching the ratio on or off starts a new crop window.
     */
    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        if (initialized) {
            initCropWindow();
            invalidate();
        }
    }

    /**
     * The ratio the window keeps when fixed, as width : height (160, 90 is 16:9).
     */
    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        if (initialized) {
            initCropWindow();
            invalidate();
        }
    }

    public float getTargetAspectRatio() {
        return aspectRatioX / (float) aspectRatioY;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image rect moves with the size, so the window is rebuilt and the user's window is
        // lost.
        initialized = false;
        layoutImage();
    }

    /**
     * Fits the bitmap into the padded view and starts the crop window, once the view has a size.
     */
    public void layoutImage() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        // E.g. a 4000×3000 bitmap in 800×800 gives 0.2, drawn 800×600 with 100 px above and below.
        imageScale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int drawWidth = Math.round(bitmap.getWidth() * imageScale);
        int drawHeight = Math.round(bitmap.getHeight() * imageScale);
        int left = getPaddingLeft() + (width - drawWidth) / 2;
        int top = getPaddingTop() + (height - drawHeight) / 2;
        imageRect.set(left, top, left + drawWidth, top + drawHeight);
        initCropWindow();
        initialized = true;
    }

    /**
     * A fixed ratio gets the largest centred window of that ratio; a free window is inset by a
     * tenth of the image on each side.
     */
    public void initCropWindow() {
        Rect r = imageRect;
        if (fixedAspectRatio) {
            float ratio = getTargetAspectRatio();
            // E.g. an 800×600 image at ratio 1 is wider, so the window is 600×600 with 100 px left
            // and right.
            if (r.width() / (float) r.height() > ratio) {
                float cropWidth = r.height() * ratio;
                Edge.LEFT.setCoordinate(r.exactCenterX() - cropWidth / 2f);
                Edge.TOP.setCoordinate(r.top);
                Edge.RIGHT.setCoordinate(r.exactCenterX() + cropWidth / 2f);
                Edge.BOTTOM.setCoordinate(r.bottom);
            } else {
                float cropHeight = r.width() / ratio;
                Edge.LEFT.setCoordinate(r.left);
                Edge.TOP.setCoordinate(r.exactCenterY() - cropHeight / 2f);
                Edge.RIGHT.setCoordinate(r.right);
                Edge.BOTTOM.setCoordinate(r.exactCenterY() + cropHeight / 2f);
            }
        } else {
            // E.g. an 800 px wide image gets 80 px in from each side.
            float insetX = 0.1f * r.width();
            float insetY = 0.1f * r.height();
            Edge.LEFT.setCoordinate(r.left + insetX);
            Edge.TOP.setCoordinate(r.top + insetY);
            Edge.RIGHT.setCoordinate(r.right - insetX);
            Edge.BOTTOM.setCoordinate(r.bottom - insetY);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || !initialized) {
            return;
        }
        // A null source rect draws the whole bitmap, scaled into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);

        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // dim the image outside the window: above, below, left, right
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, dimPaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, imageRect.right, bottom, dimPaint);

        canvas.drawRect(left, top, right, bottom, borderPaint);

        // corner marks, drawn just outside the border
        float o = cornerPaint.getStrokeWidth() / 2f;
        float l = cornerLength;
        canvas.drawLine(left - o, top - o * 2, left - o, top + l, cornerPaint);
        canvas.drawLine(left - o * 2, top - o, left + l, top - o, cornerPaint);
        canvas.drawLine(right + o, top - o * 2, right + o, top + l, cornerPaint);
        canvas.drawLine(right + o * 2, top - o, right - l, top - o, cornerPaint);
        canvas.drawLine(left - o, bottom + o * 2, left - o, bottom - l, cornerPaint);
        canvas.drawLine(left - o * 2, bottom + o, left + l, bottom + o, cornerPaint);
        canvas.drawLine(right + o, bottom + o * 2, right + o, bottom - l, cornerPaint);
        canvas.drawLine(right + o * 2, bottom + o, right - l, bottom + o, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !initialized) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pressedHandler = findHandler(event.getX(), event.getY());
                if (pressedHandler == null) {
                    // Returning false on ACTION_DOWN means the view gets no more events of this
                    // gesture.
                    return false;
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandler == null) {
                    return false;
                }
                // Adding the offset moves the grabbed point, not the finger, so the window does
                // not jump.
                float x = event.getX() + touchOffsetX;
                float y = event.getY() + touchOffsetY;
                if (fixedAspectRatio) {
                    pressedHandler.adjust(x, y, getTargetAspectRatio(), imageRect, snapRadius);
                } else {
                    pressedHandler.adjustEdges(x, y, imageRect, snapRadius);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedHandler == null) {
                    return false;
                }
                pressedHandler = null;
                invalidate();
                return true;
        }
        // Other actions, such as a second pointer, are consumed only during a drag.
        return pressedHandler != null;
    }

    /**
     * The handler under (x, y): a corner, then an edge, then the inside of the window. It also
     * sets the touch offset from the finger to the point that handler drags.
     */
    public EdgeHandler findHandler(float x, float y) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        touchOffsetX = 0;
        touchOffsetY = 0;
        // Corners are tested first, so a touch near a corner takes the corner even though it also
        // lies in an edge band.
        if (near(x, y, left, top)) {
            return pressed(topLeftHandler, left - x, top - y);
        }
        if (near(x, y, right, top)) {
            return pressed(topRightHandler, right - x, top - y);
        }
        if (near(x, y, left, bottom)) {
            return pressed(bottomLeftHandler, left - x, bottom - y);
        }
        if (near(x, y, right, bottom)) {
            return pressed(bottomRightHandler, right - x, bottom - y);
        }
        // The bounds are strict, so touches exactly on a corner line fall to the corner tests or
        // to nothing.
        boolean betweenX = x > left && x < right;
        boolean betweenY = y > top && y < bottom;
        if (betweenX && Math.abs(y - top) <= handleRadius) {
            return pressed(topHandler, 0, top - y);
        }
        if (betweenX && Math.abs(y - bottom) <= handleRadius) {
            return pressed(bottomHandler, 0, bottom - y);
        }
        if (betweenY && Math.abs(x - left) <= handleRadius) {
            return pressed(leftHandler, left - x, 0);
        }
        if (betweenY && Math.abs(x - right) <= handleRadius) {
            return pressed(rightHandler, right - x, 0);
        }
        if (betweenX && betweenY) {
            // The offset is to the window centre, which the centre handler drags.
            return pressed(centerHandler, (left + right) / 2f - x, (top + bottom) / 2f - y);
        }
        return null;
    }

    public boolean near(float x, float y, float handleX, float handleY) {
        return Math.abs(x - handleX) <= handleRadius && Math.abs(y - handleY) <= handleRadius;
    }

    public EdgeHandler pressed(EdgeHandler handler, float offsetX, float offsetY) {
        touchOffsetX = offsetX;
        touchOffsetY = offsetY;
        return handler;
    }

    /**
     * The part of the bitmap under the crop window, in bitmap pixels; null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (!initialized) {
            // With no window yet, the whole bitmap is returned as it is.
            return bitmap;
        }
        // View pixels to bitmap pixels, e.g. an edge at 180 with imageRect.left 100 and scale 0.2
        // is at 400.
        float left = (Edge.LEFT.getCoordinate() - imageRect.left) / imageScale;
        float top = (Edge.TOP.getCoordinate() - imageRect.top) / imageScale;
        float right = (Edge.RIGHT.getCoordinate() - imageRect.left) / imageScale;
        float bottom = (Edge.BOTTOM.getCoordinate() - imageRect.top) / imageScale;

        // Clamped to the bitmap and kept at least 1×1, since createBitmap throws on a rect that is
        // out of bounds or empty.
        int x = Math.max(0, Math.round(left));
        int y = Math.max(0, Math.round(top));
        int w = Math.min(bitmap.getWidth(), Math.round(right)) - x;
        int h = Math.min(bitmap.getHeight(), Math.round(bottom)) - y;
        x = Math.min(x, bitmap.getWidth() - 1);
        y = Math.min(y, bitmap.getHeight() - 1);
        w = Math.max(1, Math.min(w, bitmap.getWidth() - x));
        h = Math.max(1, Math.min(h, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }
}
