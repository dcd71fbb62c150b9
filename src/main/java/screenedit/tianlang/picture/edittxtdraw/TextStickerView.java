/*
 * Draws a block of text as a sticker that can be dragged, scaled and rotated, with a rounded
 * border and three icons on the corners. setText stores the string with forced line breaks. Each
 * onDraw splits the text into lines, lets drawText measure them into boundingRect and paint them
 * through a scaled and rotated canvas, then places the icons on that box's corners. onTouchEvent
 * hit-tests those rects as the last draw left them. The callback is cast to TextEditorPanel for
 * selection, for posting DeleteStickerRunnable and for addSticker, and short taps go to
 * OnTextClickListener.
 */
package screenedit.tianlang.picture.edittxtdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import common.util.ViewAnimations;

import app.textedit.TextEditorCallback;
import app.textedit.TextEditorPanel;
import app.textedit.DeleteStickerRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import screenedit.tianlang.picture.R;

public class TextStickerView extends View {

    // Drawing tools
    public TextPaint textPaint = new TextPaint();
    public Paint borderPaint = new Paint();
    // Bounds and rects
    public Rect textBounds = new Rect();
    /**
     * Padded text box in view coordinates, enlarged by the scale but not rotated; drawText
     * recomputes it on every draw, and the border, icon placement and hit tests all read it.
     */
    public RectF boundingRect = new RectF();
    /**
     * Source rects covering each whole icon bitmap, so drawBitmap scales the full image into its
     * 60x60 target.
     */
    public Rect closeIconBounds = new Rect();
    public Rect scaleIconBounds = new Rect();
    public Rect deleteIconBounds = new Rect();
    /**
     * Destination rects of 60x60, centred on the box corners in onDraw and used directly as touch
     * targets.
     */
    public RectF closeIconRect = new RectF();
    public RectF scaleIconRect = new RectF();
    public RectF deleteIconRect = new RectF();
    // Touch state
    public int touchMode = 2;
    /**
     * Text origin handed to drawText as the left edge and the top of the first line; set by
     * resetState and moved by drags.
     */
    public int translateX = 0;
    public int translateY = 0;
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;
    /**
     * Degrees about the box centre; changed only by scale-icon drags and zeroed by resetState.
     */
    public float rotateAngle = 0.0F;
    /**
     * Cumulative factor, multiplied by each resize step's ratio.
     */
    public float scale = 1.0F;
    /**
     * Makes resetState run on the first measure only, so later layout passes don't move the
     * sticker back.
     */
    public boolean needsInit = true;
    // Appearance
    public boolean showHelpBox = true;
    public boolean autoNewline = false;
    // Text
    public List<String> lines = new ArrayList<>(2);
    /**
     * Display string, including the breaks setText inserts.
     */
    public StringBuilder text;
    public TextView linkedTextView;
    public Point tempPoint;// touch point rotated into the box's frame
    /**
     * Cleared by a press inside the box and by any move; set again on up or cancel.
     */
    public boolean showIcons;
    /**
     * Interval at which setText inserts breaks; every constructor sets it to 15.
     */
    public int maxCharsPerLine;
    public int textStyle = -1;
    public int textColor = -1;
    /**
     * Time of the last ACTION_DOWN; a release within 70 ms of it counts as a tap.
     */
    public long lastDownTime = 0;
    /**
     * Set when a close or delete press is handled, so the following up event doesn't also report a
     * tap.
     */
    public boolean removeRequested = false, clickRequested = false;
    public Bitmap closeIcon;
    public Bitmap scaleIcon;
    public Bitmap deleteIcon;
    public OnTextClickListener onTextClickListener;
    public TextEditorCallback callback;

    /**
     * All three constructors set the same defaults and then load resources.
     */
    public TextStickerView(Context context) {
        super(context);
        this.tempPoint = new Point(0, 0);
        this.showIcons = true;
        this.maxCharsPerLine = 15;
        this.textStyle = -1;
        this.textColor = Color.WHITE;
        this.initResources(context);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tempPoint = new Point(0, 0);
        this.showIcons = true;
        this.maxCharsPerLine = 15;
        this.textStyle = -1;
        this.textColor = Color.WHITE;
        this.initResources(context);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.tempPoint = new Point(0, 0);
        this.showIcons = true;
        this.maxCharsPerLine = 15;
        this.textStyle = -1;
        this.textColor = Color.WHITE;
        this.initResources(context);
    }

    /**
     * (x, y) is the left edge and top of the text; boundingRect as left here is the rect onDraw
     * and onTouchEvent rely on.
     */
    public void drawText(Canvas canvas, int x, int y, float scaleIn, float rotation) {
        // When there are no lines nothing is measured or drawn and boundingRect keeps its old
        // value; this happens when text holds only line breaks, since split drops trailing empty
        // strings.
        if ( lines != null && lines.size() != 0) {
            textBounds.set(0, 0, 0, 0);
            Rect rc = new Rect();
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            int topToBaseLine = Math.abs(fm.top);
            int baseLineToBottom = Math.abs(fm.bottom);
            // Each line gets the font's full top-to-bottom extent, whatever its glyphs.
            int lineHeight = topToBaseLine + baseLineToBottom;

            int i;
            for(i = 0; i < lines.size(); ++i) {
                String line = lines.get(i);
                textPaint.getTextBounds(line, 0, line.length(), rc);
                // A blank line measures zero, so it is given lineHeight to still take up a row.
                if (rc.height() <= 0) {
                    rc.set(0, 0, 0, lineHeight);
                }

                if (textBounds != null) {
                    int tbL = textBounds.left;
                    int tbT = textBounds.top;
                    int tbR = textBounds.right;
                    int tbB = textBounds.bottom;
                    // The width only grows, ending at the widest line.
                    if (textBounds.width() <= rc.width()) {
                        tbR = rc.width() + tbL;
                    }

                    // Height grows by the larger of glyph height and lineHeight for each line; two
                    // lines with lineHeight 70 give 140.
                    textBounds.set(tbL, tbT, tbR, Math.max(rc.height(), lineHeight)+0+tbB);
                }
            }

            textBounds.offset(x, y);
            //搜边界和绘制时有偏差，界可能大可能小，字会咬边，为整体把边框大点能接受
            int offset=22;
            // For bounds (100,200,300,340), an offset of 22 gives (78,178,322,362), which is 244
            // by 184.
            boundingRect.set(textBounds.left-offset, textBounds.top-offset, textBounds.right+offset, textBounds.bottom+offset);

            float fullWidth = boundingRect.width();
            float fullHeight = boundingRect.height();
             // The box grows about its centre; at scale 1.5 the 244x184 box gains 61 on each side
             // and 46 above and below, giving (17,132,383,408).
             float newFullWidth = fullWidth * scaleIn;
             float newFullHeight = fullHeight * scaleIn;
             float dx = (newFullWidth - fullWidth) / 2.0F;
             float dy = (newFullHeight - fullHeight) / 2.0F;
             boundingRect.left -= dx;
             boundingRect.top -= dy;
             boundingRect.right += dx;
             boundingRect.bottom += dy;


            canvas.save();
            // Scaling and rotating about the same centre the box was grown around keeps the text
            // inside the border.
            canvas.scale(scaleIn, scaleIn, boundingRect.centerX(), boundingRect.centerY());
            canvas.rotate(rotation, boundingRect.centerX(), boundingRect.centerY());
            for(i = 0; i < lines.size(); y += lineHeight) {
                // Lines share the left edge x; each baseline sits half a line plus the padding
                // below the line's top, and y advances by lineHeight.
                canvas.drawText(this.lines.get(i), x, y+ (lineHeight >>1)+offset, this.textPaint);
                ++i;
            }

            canvas.restore();
        }
    }

    /**
     * Must run before any draw or touch, since onDraw and onTouchEvent read these bitmaps, rects,
     * paints and the text builder.
     */
    public final void initResources(Context context) {
        this.closeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_image_dkjfke);
        this.scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_imagekbg);
        this.deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_staticioncadd);

        this.closeIconBounds.set(0, 0, this.closeIcon.getWidth(), this.closeIcon.getHeight());
        this.scaleIconBounds.set(0, 0, this.scaleIcon.getWidth(), this.scaleIcon.getHeight());
        this.deleteIconBounds.set(0, 0, this.deleteIcon.getWidth(), this.deleteIcon.getHeight());

        // Whatever size the bitmaps are, each icon is drawn and hit-tested as 60x60.
        this.closeIconRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        this.scaleIconRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);
        this.deleteIconRect = new RectF(0.0F, 0.0F, 60.0F, 60.0F);

        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(60.0F);
        textPaint.setAntiAlias(true);
        // This later LEFT setting is the one in effect, so x is the left edge of each line.
        this.textPaint.setTextAlign(Paint.Align.LEFT);

        this.borderPaint.setColor(Color.parseColor("#FF2D5B"));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStrokeWidth(6.0F);
        this.text = new StringBuilder(10);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With empty text nothing is drawn and the icon rects keep their earlier positions, which
        // touches still test.
        if (TextUtils.isEmpty(text)) {
            return;
        } else {
          if (!TextUtils.isEmpty(this.text)) {
            this.lines.clear();
            String[] linesSplits = this.text.toString().split("\n");
            this.lines.addAll(Arrays.asList(linesSplits));
          }

          // This has to come before the icon placement below, because it recomputes boundingRect.
          this.drawText(canvas, this.translateX, this.translateY, this.scale, this.rotateAngle);
          // Half the icon size, 30, so each icon is centred on its corner.
          int w = (int)this.closeIconRect.width() >> 1;
          this.closeIconRect.offsetTo(this.boundingRect.left - (float)w, this.boundingRect.top - (float)w);
          this.scaleIconRect.offsetTo(this.boundingRect.right - (float)w, this.boundingRect.bottom - (float)w);
          this.deleteIconRect.offsetTo(this.boundingRect.left - (float)w, this.boundingRect.bottom - (float)w);

          // The icon rects get the same pivot and angle that rotate the border.
          ViewAnimations.rotateRect(this.closeIconRect, this.boundingRect.centerX(), this.boundingRect.centerY(), this.rotateAngle);
          ViewAnimations.rotateRect(this.scaleIconRect, this.boundingRect.centerX(), this.boundingRect.centerY(), this.rotateAngle);
          ViewAnimations.rotateRect(this.deleteIconRect, this.boundingRect.centerX(), this.boundingRect.centerY(), this.rotateAngle);
          if (this.showHelpBox) {
            canvas.save();
            // Only the border is drawn in the rotated canvas; the icons go into their already
            // placed rects.
            canvas.rotate(this.rotateAngle, this.boundingRect.centerX(), this.boundingRect.centerY());
            canvas.drawRoundRect(this.boundingRect, 10.0F, 10.0F, this.borderPaint);
            canvas.restore();
            if (this.showIcons) {
              canvas.drawBitmap(this.closeIcon, this.closeIconBounds, this.closeIconRect, null);
              canvas.drawBitmap(this.scaleIcon, this.scaleIconBounds, this.scaleIconRect, null);
              canvas.drawBitmap(this.deleteIcon, this.deleteIconBounds, this.deleteIconRect, null);
            }
          }
        }
    }

    /**
     * The result for ACTION_DOWN decides whether the rest of the gesture reaches this view, so
     * every branch that starts a gesture returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Defaults to View's own result; a press that hits nothing keeps it.
        boolean retValue = super.onTouchEvent(event);

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.removeRequested = false;
                this.clickRequested = false;

                this.lastDownTime = System.currentTimeMillis();
                // The close and scale icons are tested before the box, so where they overlap the
                // box they win.
                if (this.closeIconRect.contains(event.getX(), event.getY())) {
                    this.showHelpBox = true;
                    this.touchMode = 5;
                    if (this.callback != null) {
                        ((TextEditorPanel) this.callback).selectSticker(this.getId(), true);
                    }
                } else if (this.scaleIconRect.contains(event.getX(), event.getY())) {
                    this.touchMode = 4;
                    this.showHelpBox = true;
                    // The resize starts from the icon centre, so the first move's delta is
                    // measured from there.
                    this.lastTouchX = this.scaleIconRect.centerX();
                    this.lastTouchY = this.scaleIconRect.centerY();
                    if (this.callback != null) {
                        ((TextEditorPanel) this.callback).selectSticker(this.getId(), true);
                    }

                    retValue = true;
                } else {
                    // rotate the touch point back by the sticker's angle to hit-test the unrotated box
                    this.tempPoint.set((int)event.getX(), (int)event.getY());
                    float cx = this.boundingRect.centerX();
                    float cy = this.boundingRect.centerY();
                    double radians = Math.toRadians(-this.rotateAngle);
                    float cosVal = (float)Math.cos(radians);
                    float sinVal = (float)Math.sin(radians);
                    float x1 = this.tempPoint.x - cx;
                    float y1 = this.tempPoint.y - cy;
                    // For an angle of 90, centre (100,100) and touch (150,100): cos is 0 and sin
                    // is -1, which maps the point to (100,50).
                    float x2 = x1 * cosVal - y1 * sinVal + cx;
                    float y2 = x1 * sinVal + y1 * cosVal + cy;
                    this.tempPoint.set((int)x2, (int)y2);
                    boolean inBox = this.boundingRect.contains((float)this.tempPoint.x, (float)this.tempPoint.y);
                    if (!inBox) {
                        // Raw coordinates are tested only when the point falls outside the box, so
                        // the part of this icon that overlaps the box starts a drag instead.
                        if (this.deleteIconRect.contains(event.getX(), event.getY())) {
                            this.touchMode = 6;
                            if (this.callback != null) {
                                ((TextEditorPanel) this.callback).selectSticker(this.getId(), false);
                            }
                            retValue = true;
                        } else if (this.callback != null) {
                            ((TextEditorPanel) this.callback).selectSticker(this.getId(), true);
                        }
                    } else {
                        // Inside the box: drag mode, with the icons hidden until release.
                        this.showHelpBox = true;
                        this.showIcons = false;
                        this.touchMode = 3;
                        this.lastTouchX = event.getX();
                        this.lastTouchY = event.getY();
                        if (this.callback != null) {
                            ((TextEditorPanel) this.callback).selectSticker(this.getId(), true);
                        }

                        retValue = true;
                    }
                }

                // A close press posts a DeleteStickerRunnable to the panel's handler and consumes
                // the event without waiting for up.
                if (5 == this.touchMode) {
                    this.touchMode = 2;
                    this.clickRequested = true;
                    if (this.callback != null) {
                        int stickerId = this.getId();
                        TextEditorPanel panel = (TextEditorPanel) this.callback;
                        synchronized (panel) {
                            panel.handler.post(new DeleteStickerRunnable(panel, stickerId));
                        }
                    }

                    this.invalidate();
                    return true;
                }

                // A delete press looks up the panel's view with this id and passes it to
                // addSticker; if no id matches, null is passed.
                if (6 == this.touchMode) {
                    this.touchMode = 2;
                    this.removeRequested = true;
                    if (this.callback != null) {
                        int stickerId = this.getId();
                        TextEditorPanel panel = (TextEditorPanel) this.callback;
                        TextStickerView target = null;
                        Iterator<TextStickerView> iterator = panel.stickerViews.iterator();
                        while (iterator.hasNext()) {
                            TextStickerView view = iterator.next();
                            if (stickerId == view.getId()) {
                                target = view;
                                break;
                            }
                        }
                        panel.addSticker(target);
                    }

                    this.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move reports the sticker as selected with false and hides the icons,
                // whatever the mode.
                if (this.callback != null) {
                    ((TextEditorPanel) this.callback).selectSticker(this.getId(), false);
                }

                this.showIcons = false;
                // Translates by the finger's movement since the last event.
                if (3 == this.touchMode) {
                    this.touchMode = 3;
                    float dx = event.getX() - this.lastTouchX;
                    float dy = event.getY() - this.lastTouchY;
                    this.translateX = (int)((float)this.translateX + dx);
                    this.translateY = (int)((float)this.translateY + dy);
                    this.invalidate();
                    this.lastTouchX = event.getX();
                    this.lastTouchY = event.getY();
                } else if (4 == this.touchMode) {
                    this.touchMode = 4;
                    // The ratio of the distances from the box centre to the icon centre, before
                    // and after adding the finger delta, gives the scale step.
                    float mx = event.getX();
                    float my = event.getY();
                    float dx = mx - this.lastTouchX;
                    float dy = my - this.lastTouchY;
                    float cx = this.boundingRect.centerX();
                    float cy = this.boundingRect.centerY();
                    float x1 = this.scaleIconRect.centerX();
                    float y1 = this.scaleIconRect.centerY();
                    float px = x1 - cx;
                    float py = y1 - cy;
                    float fx = x1 + dx - cx;
                    float fy = y1 + dy - cy;
                    float lastVector = (float) Math.sqrt(py * py + px * px);
                    float curVector = (float)Math.sqrt(fx * fx + fy * fy);
                    // With centre (200,200), icon (300,300) and delta (30,30): px=py=100,
                    // fx=fy=130, distances 141.4 and 183.8, step 1.3.
                    float tempScale = curVector / lastVector;
                    this.scale *= tempScale;
                    // The box already carries the old scale, so only this step is applied to it.
                    float newWidth = this.boundingRect.width() * tempScale;
                    // A step that would leave the box under 70 wide is undone, and rotation is
                    // skipped for that move.
                    if (newWidth < 70.0F) {
                        this.scale /= tempScale;
                    } else {
                        // The angle between the two vectors comes from their dot product; the
                        // range check skips acos when rounding pushes cos past ±1, and a purely
                        // radial drag gives 0.
                        double cosVal = (px * fx + py * fy) / (lastVector * curVector);
                        if (cosVal <= 1.0D && cosVal >= -1.0D) {
                            float rotation = (float) Math.toDegrees(Math.acos(cosVal));
                            // The cross product's sign picks the direction of rotation.
                            float sign = px * fy - fx * py > 0.0F ? 1.0F : -1.0F;
                            rotation *= sign;
                            this.rotateAngle += rotation;
                        }
                    }

                    this.invalidate();
                    this.lastTouchX = mx;
                    this.lastTouchY = my;
                    return true;
                }
                // Every move is consumed, whatever the mode.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.showIcons = true;
                this.invalidate();
                if (!this.removeRequested && !this.clickRequested) {
                    long upTime = System.currentTimeMillis();
                    // It counts as a tap only if neither icon press was handled and the press
                    // lasted under 70 ms.
                    if (upTime - this.lastDownTime < 70L) {
                        if (this.onTextClickListener != null) {
                            this.onTextClickListener.onTextClick(this.getId());
                        }
                    }
                }

                this.removeRequested = false;
                this.clickRequested = false;
                this.touchMode = 2;
                // Ends the gesture and returns false on up and cancel.
                retValue = false;
        }

        return retValue;
    }

    /**
     * Places the origin a quarter of the width across and a third of the height down, using the
     * measured size, so it needs a measure pass first.
     */
    public void resetState() {
        this.translateX = this.getMeasuredWidth() / 4;
        this.translateY = this.getMeasuredHeight() / 3;
        this.rotateAngle = 0.0F;
        this.scale = 1.0F;
        // Lines are cleared here and rebuilt from text on the next draw.
        this.lines.clear();
    }

    public String getIndexShowText() {
        return text.toString();
    }
    /**
     * The text with every newline removed, including those setText inserted.
     */
    public String getIntentIndexShowText() {
      String index_text=text.toString();
      if (!TextUtils.isEmpty(index_text))
        index_text = index_text.replaceAll("\\n" ,"");
      return index_text;
    }

    public float getRotateAngle() {
        return this.rotateAngle;
    }

    public float getScale() {
        return this.scale;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The reset happens only on the first measure; later measures keep the user's position,
        // scale and angle.
        if (this.needsInit) {
            this.needsInit = false;
            this.resetState();
        }

    }

    public void setAutoNewline(boolean autoNewline) {
        // Redraws only when the value actually changes.
        if (this.autoNewline != autoNewline) {
            this.autoNewline = autoNewline;
            this.postInvalidate();
        }

    }

    public void setCallback(TextEditorCallback callback) {
        this.callback = callback;
    }

    /**
     * This overload, the TextView overload and setShowTextView all write linkedTextView, so the
     * last call wins.
     */
    public void setEditText(EditText editText) {
        this.linkedTextView = editText;
    }

    public void setEditText(TextView editText) {
        this.linkedTextView = editText;
    }

    /**
     * The typeface is applied to the paint; the style is only stored.
     */
    public void setIndexPaintStyle(Typeface typeface, int style) {
        this.textStyle = style;
        this.textPaint.setTypeface(typeface);
        this.invalidate();
    }

    public void setIndexisShowHelpBox(boolean show) {
        this.showHelpBox = show;
        this.invalidate();
    }

    public void setOnTextClickListener(TextStickerView.OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

    public void setShowTextView(TextView showText) {
        this.linkedTextView = showText;
    }

    /**
     * The builder's contents are replaced, then a break is inserted at every absolute index that
     * is a multiple of maxCharsPerLine, starting at that value.
     */
    public void setText(String aText) {
      if (this.text.length() > 0) {
         this.text.delete(0, this.text.length());
      }

      this.text.append(aText);

      for(int i = 0; i < this.text.length(); ++i) {
         // Inserted breaks shift the later text, so with 15 a 32-character string splits into
         // lines of 15, 14 and 3; breaks already in aText don't restart the count.
         if (i >= this.maxCharsPerLine && i % this.maxCharsPerLine == 0) {
            this.text.insert(i, "\n");
         }
      }

      this.invalidate();

    }

    /**
     * The first argument is painted; the second is only stored in textColor.
     */
    public void setTextColor(int textColor, int selectedTextColor) {
      this.textColor = selectedTextColor;
      this.textPaint.setColor(textColor);
      this.invalidate();
    }

    /**
     * Receives the view id after a press shorter than 70 ms that hit neither the close icon nor
     * the delete icon.
     */
    public interface OnTextClickListener {
        void onTextClick(int id);
    }
}
