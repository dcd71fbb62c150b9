package screenedit.tianlang.picture.baseallviews.drawpaintlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import screenedit.tianlang.picture.R;

/**
 * Finger painting layer over the main image. Strokes go into paintBitmap, which has the view's
 * size and view coordinates; the eraser clears its pixels. Pen and eraser keep separate widths.
 */
public class CustomPaintLayout extends View {
    /**
     * The painted layer; null until the first touch and after clearPaint.
     */
    public Bitmap paintBitmap;
    public Canvas paintCanvas;
    public Paint paint;
    public Path path = new Path();
    public float lastX;
    public float lastY;
    public int penWidth = 10;
    public int eraserWidth = 10;
    public boolean eraser = false;
    /**
     * Where the last drawn piece of the stroke ended: halfway between the last two points.
     */
    public float midX;
    public float midY;

    public CustomPaintLayout(Context context) {
        super(context);
        init();
    }

    public CustomPaintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPaintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The brush panel starts with its first swatch selected.
        paint.setColor(getResources().getColor(R.color.main_paint_color1));
        paint.setStrokeWidth(penWidth);
    }

    public Bitmap getPaintBit() {
        return paintBitmap;
    }

    /**
     * Drops the painted layer (callers recycle it first when they are done with it).
     */
    public void clearPaint() {
        paintBitmap = null;
        paintCanvas = null;
        path.reset();
        invalidate();
    }

    /**
     * Sets the eraser's width when eraser is true, otherwise the pen's.
     */
    public void setWidth(int w, boolean eraser) {
        if (eraser) {
            eraserWidth = w;
        } else {
            penWidth = w;
        }
        // The paint takes the width of the current mode, not of the argument. A new eraser width
        // set while the pen is active waits for setEraser(true).
        paint.setStrokeWidth(this.eraser ? eraserWidth : penWidth);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
        // CLEAR turns the stroke's pixels in paintBitmap transparent and ignores the colour; null
        // restores normal drawing.
        paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        paint.setStrokeWidth(eraser ? eraserWidth : penWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The layer is created on the first touch and again after clearPaint or after a
                // caller recycles it. It keeps the view size it had when created.
                if (paintBitmap == null || paintBitmap.isRecycled()) {
                    if (getWidth() <= 0 || getHeight() <= 0) {
                        // Before layout there is no size. Returning false gives up the rest of
                        // this gesture.
                        return false;
                    }
                    paintBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    paintCanvas = new Canvas(paintBitmap);
                }
                // A tap leaves a round dot.
                path.reset();
                path.moveTo(x, y);
                // A zero-length path draws nothing; a 0.1 px segment with round caps leaves a dot
                // one stroke wide.
                path.lineTo(x + 0.1f, y);
                paintCanvas.drawPath(path, paint);
                // The first move's curve starts at the down point.
                midX = x;
                midY = y;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (paintCanvas == null) {
                    return false;
                }
                // A curve from the last midpoint through the last point to the new midpoint; the
                // round caps join the pieces.
                float newMidX = (x + lastX) / 2;
                float newMidY = (y + lastY) / 2;
                path.reset();
                path.moveTo(midX, midY);
                path.quadTo(lastX, lastY, newMidX, newMidY);
                paintCanvas.drawPath(path, paint);
                midX = newMidX;
                midY = newMidY;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (paintCanvas == null) {
                    return false;
                }
                path.reset();
                path.moveTo(midX, midY);
                // The stroke ends with a straight piece from the last midpoint to where the finger
                // lifted.
                path.lineTo(x, y);
                paintCanvas.drawPath(path, paint);
                break;
            default:
                // Cancel and pointer events are consumed without drawing and leave lastX and lastY
                // unchanged, so a cancelled stroke gets no final piece.
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintBitmap != null && !paintBitmap.isRecycled()) {
            canvas.drawBitmap(paintBitmap, 0, 0, null);
        }
    }
}
