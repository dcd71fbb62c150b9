/*
 * Holds the drawing state of one sticker: its bitmap, rotation, scale, alpha, paints, matrix and
 * the rectangles for the picture and its corner controls. The constructor sets up the border paint
 * and decodes the two corner icons.
 */
package h.a.a.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import screenedit.tianlang.picture.R;

public class StickerItem {
	/**
	 * Static, so the first StickerItem decodes the icon and later instances share it.
	 */
	public static Bitmap handleBitmap;
	public static Bitmap moveBitmap;
	public Bitmap image;

	//旋转
	public float rotation = 0f;
	public boolean locked = false;
	public boolean visible = true;
	//边框
	public Paint borderPaint = new Paint();
	//透明度
	public int alpha = 255;
	public Paint fillPaint = new Paint();
	//缩放比例
	public float scale;
	//初始宽度
	public float initWidth;
	//是否绘制选择框和按钮
	public boolean isDrawHelpTool = false;

	public RectF topLeftTouchRect;
	public RectF topLeftRect;
	public RectF imageRect;
	// 按钮所在框
	public RectF selectRect;
	public RectF bottomRightRect;
	public RectF bottomRightTouchRect;
	public Rect cornerIconRect;
	public Rect otherCornerIconRect;
	public Matrix matrix;

	public StickerItem(Context context) {
		// 外边框需要的画笔属性
		borderPaint.setColor(Color.parseColor("#F96B77"));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		// The border is drawn as a 4 px outline only.
		borderPaint.setStrokeWidth(4);
		//生成pint图标
		if (handleBitmap == null){
			handleBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_image_dkjfke);
		}
		if (moveBitmap == null){
			moveBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_imagekbg);
		}
	}

	//扩张边框区域，上下左右4个方向，框图更大些。
	public final void expandSelection() {
		//更新选择区按钮区域
		selectRect.left -= 25.0F;
		// selectRect must already be set. Each side moves 25 outward, so a 100 by 100 box becomes
		// 150 by 150 around the same centre.
		selectRect.right += 25.0F;
		selectRect.top -= 25.0F;
		selectRect.bottom += 25.0F;
	}

}
