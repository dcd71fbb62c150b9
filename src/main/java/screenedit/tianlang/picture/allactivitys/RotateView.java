package screenedit.tianlang.picture.allactivitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the source bitmap turned by a rotation in degrees, scaled so the turned image fits the
 * view, and gives a rotated copy of it on save.
 */
public class RotateView extends View {

    /**
     * Drawing a recycled bitmap throws, so both onDraw and getSaveBitmap check isRecycled before
     * use.
     */
    public Bitmap sourceBitmap;
    // 旋转角度, clockwise, not limited to 0..360
    public int doodleRotation = 0;
    public Matrix drawMatrix = new Matrix();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new source starts unrotated, since a saved bitmap already carries the earlier turns.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        doodleRotation = 0;
        invalidate();
    }

    public void setDoodleRotation(int degree) {
        doodleRotation = degree;
        invalidate();
    }

    public int getDoodleRotation() {
        return doodleRotation;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null || sourceBitmap.isRecycled() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float w = sourceBitmap.getWidth();
        float h = sourceBitmap.getHeight();
        // the bounding box of the turned image, e.g. w and h swap at 90 degrees
        double radians = Math.toRadians(doodleRotation);
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        // Rotated bounds, e.g. a 400×300 image at 45 degrees needs about 495×495.
        float boxWidth = w * cos + h * sin;
        float boxHeight = w * sin + h * cos;
        // Fit the rotated box, e.g. a 300×400 box in a 600×400 view gives min(2, 1) = 1.
        float scale = Math.min(getWidth() / boxWidth, getHeight() / boxHeight);

        drawMatrix.reset();
        // Order matters: the image is moved onto the origin first so the rotation turns it about
        // its own centre, not its top-left corner, and is then scaled and moved to the view
        // centre.
        drawMatrix.postTranslate(-w / 2f, -h / 2f);
        drawMatrix.postRotate(doodleRotation);
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(sourceBitmap, drawMatrix, paint);
    }

    /**
     * The source turned by the current rotation, at full size, with transparent corners for
     * angles that are not a multiple of 90. Null without a source or when memory runs out.
     */
    public Bitmap getSaveBitmap() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(doodleRotation);
        try {
            // With a rotation matrix the result takes the rotated bounds as its size; true filters
            // the resampling.
            return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }
    }
}
