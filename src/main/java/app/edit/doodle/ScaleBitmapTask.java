/*
 * Scales the panel's bitmap, sizes the drawing view to the result and then applies the selected
 * brush, falling back to the first brush. It runs from a post on the drawing view, after start has
 * stored the bitmap.
 */
package app.edit.doodle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.FrameLayout;

import common.util.ViewAnimations;

import screenedit.tianlang.picture.MyApplication;

public class ScaleBitmapTask implements Runnable {
	public final DoodlePanel panel;
	public final int targetSize;

	public ScaleBitmapTask(DoodlePanel panel, int targetSize) {
		this.panel = panel;
		this.targetSize = targetSize;
	}

	@Override
	public void run() {
		// 缩放图片
		Bitmap bitmap = this.panel.bitmap;

		int newWidth = targetSize;

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float scaleWidth = 0;
		float scaleHeight = 0;
		// For portrait images, the scale makes the height equal targetSize. For example, a
		// 1000×2000 bitmap with targetSize 1200 is scaled by 0.6 to 600×1200.
		if (bitmapHeight > bitmapWidth) {
			scaleWidth = scaleHeight = targetSize / (bitmapHeight * 1.0f);
		} else {
			// 宽度不小于高度时按屏幕宽度缩放
			newWidth = ViewAnimations.getScreenWidth(MyApplication.instance);
			// Landscape or square images fit their width to the value from ViewAnimations.getScreenWidth, replacing
			// targetSize.
			scaleWidth = scaleHeight = newWidth / (bitmapWidth * 1.0f);
		}
		// The scale is 0 only when the division gives 0; for example, targetSize 0 on a portrait
		// image leaves the bitmap unscaled.
		if (scaleWidth != 0) {
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, true);
		}
		panel.bitmap = bitmap;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.drawView
				.getLayoutParams();
		// The drawing view takes the scaled bitmap's exact size, which bitmapOverlay relies on to
		// line the doodle up with the image.
		params.width = panel.bitmap.getWidth();
		params.height = panel.bitmap.getHeight();
		panel.drawView.setLayoutParams(params);
		// -1 means no brush has been tapped yet, so the first, pre-selected brush is applied.
		if (-1 == panel.selectedIndex) {
			panel.selectedIndex = 0;
		}
		DoodlePanel.setPenStyle(panel, panel.selectedIndex);
	}
}
