/*
 * Draws an ImageView with rounded corners. draw renders the normal view into an offscreen
 * ARGB_8888 bitmap and erases the area outside a quarter-ellipse at each corner with a DST_OUT
 * paint. It then copies the result to the real canvas and recycles the bitmap.
 */
package screenedit.tianlang.picture.baseallviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import screenedit.tianlang.picture.R;

@SuppressLint("AppCompatCustomView")
public class ImageRoundView extends ImageView {
    //圆角大小
    public int width = 20;
    public int height = 20;
    //画圆角的画笔
    public Paint cornerPaint;
    //图片的画笔
    public Paint bitmapPaint;

    public ImageRoundView(Context context,  AttributeSet attrs) {
        super(context, attrs);

        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageRoundView);

            // roundWidth is read as the corner width and roundHeight as the height. These are
            // attribute values in pixels, while the default path scales the default of 20 by density.
            width = a.getDimensionPixelSize(R.styleable.ImageRoundView_roundWidth, width);
            height = a.getDimensionPixelSize(R.styleable.ImageRoundView_roundHeight, height);
            a.recycle();
        }else{
            float mdpi = context.getResources().getDisplayMetrics().density;
            width= (int)(width*mdpi);height= (int)(height*mdpi);
        }


        //处理锯齿

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();

        // No xfermode, so the finished bitmap is composited onto the screen normally.
        bitmapPaint.setXfermode(null);

    }
    @Override
    public void draw(Canvas canvas) {

        // A new full-size bitmap is made on every draw, and createBitmap requires the view's width
        // and height to be above zero.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas bitmapCanvas = new Canvas(bitmap);
        //应用于imageView上
        super.draw(bitmapCanvas);


        //画左上角
        Path leftTopPath = new Path();
        // Each path runs along the two outer edges of a corner, then back along the arc, and close
        // gives the region between the corner point and the curve.
        leftTopPath.moveTo(0, height);
        leftTopPath.lineTo(0, 0);
        leftTopPath.lineTo(width, 0);
        //圆角的弧度
        RectF leftTopRectf = new RectF(0, 0, width * 2, height * 2);
        // Starting at the top of the ellipse box, a -90 sweep runs counter-clockwise to its left
        // side, ending where the path began at (0,height).
        leftTopPath.arcTo(leftTopRectf, -90, -90);
        leftTopPath.close();
        bitmapCanvas.drawPath(leftTopPath, cornerPaint);

        //画左下角
        Path leftBottomPath = new Path();
        leftBottomPath.moveTo(0, getHeight()-height);
        leftBottomPath.lineTo(0, getHeight());
        leftBottomPath.lineTo(width, getHeight());
        //圆角的弧度
        RectF leftBottomRectf = new RectF(0, getHeight() - height*2, width * 2, getHeight());
        // From 90 (bottom) to 180 (left), which meets the start point (0,getHeight()-height).
        leftBottomPath.arcTo(leftBottomRectf, 90, 90);
        leftBottomPath.close();
        bitmapCanvas.drawPath(leftBottomPath, cornerPaint);

        //画右上角
        Path rightTopPath = new Path();
        rightTopPath.moveTo(getWidth(), height);
        rightTopPath.lineTo(getWidth(), 0);
        rightTopPath.lineTo(getWidth()-width, 0);
        //圆角的弧度
        RectF rightTopRectf = new RectF(getWidth()-width*2, 0, getWidth(), height*2+0);
        // From -90 (top) clockwise to 0 (right side), which meets (getWidth(),height).
        rightTopPath.arcTo(rightTopRectf, -90, 90);
        rightTopPath.close();
        bitmapCanvas.drawPath(rightTopPath, cornerPaint);

        //画右下角
        Path rightBottomPath = new Path();
        rightBottomPath.moveTo(getWidth()-width, getHeight());
        rightBottomPath.lineTo(getWidth(), getHeight());
        rightBottomPath.lineTo(getWidth(), getHeight()-height);
        //圆角的弧度
        RectF rightBottomRectf = new RectF(getWidth()-width*2, getHeight()-height*2, getWidth(), getHeight());
        // From 0 (right) to 90 (bottom), which ends at the start point
        // (getWidth()-width,getHeight()).
        rightBottomPath.arcTo(rightBottomRectf, 0, 90);
        rightBottomPath.close();
        bitmapCanvas.drawPath(rightBottomPath, cornerPaint);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        // Safe to free at this point because drawBitmap has already copied the pixels into the
        // destination canvas.
        bitmap.recycle();
    }

    /**
     * These setters do not invalidate, so a new radius shows on the next draw.
     */
    public void setroundHeight(int height) {
        this.height = height;
    }
    public void setroundWidth(int width) {
        this.width = width;
    }


}
