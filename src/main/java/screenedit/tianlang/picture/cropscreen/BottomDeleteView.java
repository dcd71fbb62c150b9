/*
 * A strip as wide as the screen that, while its visible flag is true, draws a background image
 * stretched across it with a delete icon on top. Every constructor runs init, which decodes both
 * images, takes the width from ViewAnimations.getScreenWidth and the height from the background
 * image, and works out the icon's vertical offset. onMeasure reports exactly that size. visible is
 * a plain field, so whoever changes it must also request a redraw.
 */
package screenedit.tianlang.picture.cropscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import common.util.ViewAnimations;

import screenedit.tianlang.picture.R;

public class BottomDeleteView extends View {
    public Bitmap backgroundBitmap;
    public Bitmap deleteBitmap;
    public Context context;
    /**
     * Both defaults are overwritten by init, which every constructor calls.
     */
    public int viewWidth = 50;
    public int viewHeight = 150;
    public int deleteIconY;
    public boolean visible = false;

    public BottomDeleteView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BottomDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BottomDeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }


    public final void init() {
        Bitmap background = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_wbg);
        Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_deleteicons);
        viewWidth = ViewAnimations.getScreenWidth(context);
        viewHeight = background.getHeight();
        int deleteIconWidth = deleteIcon.getWidth();
        int deleteIconHeight = deleteIcon.getHeight();
        this.backgroundBitmap = Bitmap.createScaledBitmap(background, viewWidth, viewHeight, true);
        // Scaled to its own width and height, so the icon keeps its natural size.
        this.deleteBitmap = Bitmap.createScaledBitmap(deleteIcon, deleteIconWidth, deleteIconHeight, true);
        // centre the icon vertically; fall back to a third of the height if it does not fit
        deleteIconY = viewHeight / 2 - deleteIconHeight / 2;
        // When the icon is taller than the view the centred offset is negative. For example,
        // viewHeight 100 and icon 120 give -10, which falls back to 33; an icon of 100 stays at 0.
        if (deleteIconY < 0) {
            deleteIconY = viewHeight / 3;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible) return;
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // The icon's left edge, not its centre, sits at half the width; a width of 1080 puts it at
        // x=540, right of centre.
        canvas.drawBitmap(deleteBitmap, viewWidth / 2, deleteIconY, null);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always the screen width by the
        // background image's height.
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
