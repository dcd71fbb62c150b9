package screenedit.tianlang.picture.cameras;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 适应屏幕自动缩放的 SurfaceView
 */
public class AutoFitGLSurfaceView extends GLSurfaceView {


    public int aspectRatioWidth = 0;
    public int aspectRatioHeight = 0;

    public int surfaceHeight;
    public int surfaceWidth;

    public AutoFitGLSurfaceView(Context context)
    {
        super(context);
    }

    public AutoFitGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public int getSurfaceViewHeight() {
        return surfaceHeight;
    }

    public int getSurfaceViewWidth() {
        return surfaceWidth;
    }

    /**
     * Fits the largest box of the set ratio inside the offered size. Example: 1080x1920 is offered
     * with ratio 3:4. Since 1080 < 1920*3/4 = 1440, the width is kept and the height becomes
     * 1080*4/3 = 1440.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        surfaceHeight = height;
        surfaceWidth = width;

        // A zero on either side means no ratio is set. This check also keeps the divisions below
        // from dividing by zero.
        if (0 == aspectRatioWidth || 0 == aspectRatioHeight) {
            surfaceHeight -= 50;     // 未设置比例时高度减少 50 像素
            setMeasuredDimension(surfaceWidth, surfaceHeight);
        } else {
            // Integer division truncates, so a side can end up a pixel short of the exact ratio.
            if (width < height*aspectRatioWidth / aspectRatioHeight)
            {
                surfaceHeight = width*aspectRatioHeight / aspectRatioWidth;
                setMeasuredDimension(width, surfaceHeight);
            }
            else
            {
                surfaceWidth = height*aspectRatioWidth / aspectRatioHeight;
                setMeasuredDimension(surfaceWidth, height);
            }
        }
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width Relative horizontal size
     * @param height Relative vertical size
     */
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and clears the ratio. requestLayout makes onMeasure run again with the
        // new values.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
}
        aspectRatioWidth = width;
        aspectRatioHeight = height;
        requestLayout();
    }
}
