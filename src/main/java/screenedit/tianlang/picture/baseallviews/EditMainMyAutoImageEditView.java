/*
 * Lets the user drag, pinch-scale and rotate a bitmap, with imageMatrix as the single transform
 * that onDraw paints with. onTouchEvent snapshots imageMatrix into savedMatrix when a gesture
 * starts. On each move it rebuilds tempMatrix from that snapshot plus the total finger change so
 * far. isOutOfBounds then checks tempMatrix against size and position limits taken from the
 * screen. Only a candidate that passes is copied into imageMatrix and redrawn, so a rejected frame
 * leaves the image where it was.
 */
package screenedit.tianlang.picture.baseallviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import screenedit.tianlang.picture.R;

//放大缩小旋转移动
public class EditMainMyAutoImageEditView extends MyAutoImageEditViewForEdit {

    /**
     * Stays null until setBitmaps, and both onDraw and isOutOfBounds bail out while it is null.
     */
    public Bitmap bitmap;


    /**
     * After the constructor this holds the display width minus the side margins, and it sets both
     * the scale limits and the horizontal limits in isOutOfBounds.
     */
    public int screenWidth;
    public int screenHeight;

    /*捕捉拖动事件*/
    public float downX = 0f;
    /**
     * Drag offsets are measured from this first-finger position, not from the previous move event,
     * because each move restarts from savedMatrix.
     */
    public float downY = 0f;

    /*保存双指中点*/
    public PointF midPoint = new PointF();

    /*双指距离与旋转角度*/
    public float oldDistance = 1f;
    /**
     * Baseline spacing and angle taken when the second finger lands; each move scales by
     * current/old spacing and rotates by current minus old angle.
     */
    public float oldRotation = 0;


    /**
     * The only matrix drawn; it changes only when a candidate passes the bounds check or
     * setBitmaps replaces it.
     */
    public Matrix imageMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public Matrix spareMatrix = new Matrix();

    /*标志检测模式*/
    public int touchMode = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    /**
     * Set from the bounds check on each drag or zoom move, so it records whether the latest frame
     * was rejected.
     */
    public boolean lastOutOfBounds = false;

    public EditMainMyAutoImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        screenHeight = outMetrics.heightPixels;

        // Twice the frm1_width dimension, in pixels, is subtracted from the pixel screen width.
        // For example, 10dp at density 2 gives 2*20 = 40, so 1080 becomes 1040.
        int spacewidth = 2 * context.getResources().getDimensionPixelOffset(R.dimen.frm1_width);

        screenWidth = screenWidth - spacewidth;

        imageMatrix = new Matrix();

    }

    /*
     计算每个点坐标变换
     ax+by+夹角cos:c
     dx+fy+夹角sin:h
     左乘矩阵【x,y,1】
     */


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*检测多点触控*/
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            /*第一个点*/
            case MotionEvent.ACTION_DOWN:
                touchMode = MODE_DRAG;
                downX = event.getX();
                downY = event.getY();
                // Snapshot so every drag frame is one translation from the pose at touch-down.
                savedMatrix.set(imageMatrix);
                break;
            /*第二个点触屏*/
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = MODE_ZOOM;
                oldDistance = getFingerSpacing(event);
                oldRotation = getFingerAngle(event);

                /*保存当前矩阵*/
                savedMatrix.set(imageMatrix);
                /*保存当前双指中心点*/
                midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_ZOOM) {
                    /*保存移动过程图像*/
                    tempMatrix.set(savedMatrix);

                    /*计算缩放与旋转角度*/
                    float rotation = getFingerAngle(event) - oldRotation;
                    float dist = getFingerSpacing(event);
                    // For example, fingers 200px apart at the start and 300px now give scale 1.5
                    // about midPoint.
                    float scale = dist / oldDistance;
                    tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    tempMatrix.postRotate(rotation, midPoint.x, midPoint.y);

                    // A rejected frame returns before the commit below, so the image keeps its
                    // last accepted pose.
                    if ((lastOutOfBounds = isOutOfBounds()) == true) {
                        return true;
                    }
                } else if ((touchMode == MODE_DRAG)) {
                    tempMatrix.set(savedMatrix);
                    float x = event.getX();
                    float y = event.getY();
                    float margindx = x - downX;
                    float margindy = y - downY;
                    // For example, touch-down at (100,100) and a move to (160,90) translates the
                    // snapshot by (60,-10).
                    tempMatrix.postTranslate(margindx, margindy);
                    if ((lastOutOfBounds = isOutOfBounds()) == true) {
                        return true;
                    }

                } else return true;

                imageMatrix.set(tempMatrix);

                this.invalidate();
                break;
            /*手指抬起，结束拖动或缩放*/
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and a finger still down does not resume
                // dragging until a new ACTION_DOWN.
                touchMode = 0;
                break;
            default:
                break;
        }

        // Returning true keeps this view receiving the rest of the touch stream.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before setBitmaps.
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.drawBitmap(bitmap, imageMatrix, null);
        canvas.restore();
    }

    /*计算图片四个角变换后的坐标，判断是否超出范围*/
    public final boolean isOutOfBounds() {
        // Before setBitmaps there is no image to move, so every gesture frame is rejected.
        if (bitmap == null) {
            return true;
        }

        // Android Matrix order: [0]=scaleX, [1]=skewX, [2]=transX, [3]=skewY, [4]=scaleY,
        // [5]=transY; the three corners below map (w,0), (0,h) and (w,h), with the perspective row
        // left out.
        float[] src = new float[9];
        tempMatrix.getValues(src);
        float mmarginX0 = src[0] * 0f + src[1] * 0f + src[2];
        float mmarginY0 = src[3] * 0f + src[4] * 0f + src[5];

        float mmarginX1 = src[0] * bitmap.getWidth() + src[1] * 0f + src[2];
        float mmarginY1 = src[3] * bitmap.getWidth() + src[4] * 0f + src[5];


        float mmarginX2 = src[0] * 0f + src[1] * bitmap.getHeight() + src[2];
        float mmarginY2 = src[3] * 0f + src[4] * bitmap.getHeight() + src[5];

        float mmarginX3 = src[0] * bitmap.getWidth() + src[1] * bitmap.getHeight() + src[2];
        float mmarginY3 = src[3] * bitmap.getWidth() + src[4] * bitmap.getHeight() + src[5];

        /*图片宽度小于屏幕宽度的1/3或大于3倍时停止*/
        if (Math.sqrt((mmarginX0 - mmarginX1) * (mmarginX0 - mmarginX1) + (mmarginY0 - mmarginY1) * (mmarginY0 - mmarginY1)) < screenWidth / 3 || Math.sqrt((mmarginX0 - mmarginX1) * (mmarginX0 - mmarginX1) + (mmarginY0 - mmarginY1) * (mmarginY0 - mmarginY1)) > screenWidth * 3) {
            return true;
        }
        /*对图片四边做边缘余量检测*/
        else if ((mmarginX0 < screenWidth / 3 && mmarginX1 < screenWidth / 3 && mmarginX2 < screenWidth / 3 && mmarginX3 < screenWidth / 3) ||
                (mmarginX0 > screenWidth * 2 / 3 && mmarginX1 > screenWidth * 2 / 3 && mmarginX2 > screenWidth * 2 / 3 && mmarginX3 > screenWidth * 2 / 3) ||
                (mmarginY0 < screenHeight / 3 && mmarginY1 < screenHeight / 3 && mmarginY2 < screenHeight / 3 && mmarginY3 < screenHeight / 3) ||
                (mmarginY0 > screenHeight * 2 / 3 && mmarginY1 > screenHeight * 2 / 3 && mmarginY2 > screenHeight * 2 / 3 && mmarginY3 > screenHeight * 2 / 3)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * atan2 on pointer 0 minus pointer 1 gives a result in degrees from -180 to 180.
     */
    public final float getFingerAngle(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    public final float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Must be called before any gesture can move the image.
     */
    public void setBitmaps(Bitmap bitmap) {

        this.bitmap = bitmap;
        setImageBitmap(this.bitmap);
        // The starting pose comes from the parent view's matrix, so gestures build on where the
        // parent placed the image.
        imageMatrix = getImageViewMatrix();
        invalidate();
    }
}
