package screenedit.tianlang.picture.MySticketView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.util.ViewAnimations;

import h.a.a.sticker.StickerItem;
import h.a.a.sticker.StickerPanel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Layer of image stickers over the editor image. Each sticker is drawn as its image through its
 * matrix and fillPaint. The selected one also shows its box, with the delete icon at the top-left
 * and the scale/rotate icon at the bottom-right; stickers can be dragged, scaled, rotated and
 * deleted.
 */
public class StickerView extends View {
    /**
     * Touch states: nothing, dragging the current sticker, scaling and rotating it.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_MOVE = 1;
    public static final int STATUS_ROTATE = 2;

    /**
     * Smallest width a sticker may shrink to, as a share of its width when added (initWidth).
     */
    public static final float MIN_SCALE = 0.15F;

    /**
     * Half the side of an icon square; StickerPanel centres the 60 px icons on the box corners.
     */
    public static final float ICON_HALF = 30.0F;

    /**
     * The selected sticker, the one the seek bar and the icons act on; null when none is selected.
     */
    public StickerItem currentItem;
    /**
     * Stickers by key (1, 2, ...), in the order they were added, which is the drawing order.
     */
    public LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    /**
     * Last key used in bank.
     */
    public int imageCount;
    /**
     * Set by StickerPanel; told when a sticker is selected so it can sync its toolbar.
     */
    public StickerPanel panel;
    /**
     * One of the STATUS_ values. A down sets it to MOVE or ROTATE only when it hits the selected
     * sticker's scale icon or a sticker; up and cancel set it back to IDLE.
     */
    public int status = STATUS_IDLE;
    /**
     * Position of the previous touch event. Each move applies the change since this point, so it
     * is updated after every step.
     */
    public float lastX;
    public float lastY;
    /**
     * Touch point turned back by a sticker's angle, to hit-test its unrotated box.
     */
    public float[] tempPoint = new float[2];

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /**
     * Removes every sticker.
     */
    public void releaseStickers() {
        bank.clear();
        currentItem = null;
        invalidate();
    }

    /**
     * Alpha (0..255) of the selected sticker, for the seek bar; 255 when none is selected.
     */
    public int getIndexItemForSeekBarSize() {
        if (currentItem == null) {
            return 255;
        }
        return currentItem.alpha;
    }

    /**
     * Sets the selected sticker's alpha (0..255) from the seek bar.
     */
    public void setIndexSeekBarStatus(int alpha) {
        if (currentItem == null) {
            return;
        }
        currentItem.alpha = alpha;
        // Both are kept: alpha feeds the seek bar, and fillPaint is what onDraw uses.
        currentItem.fillPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            // Bank order is drawing order, so later stickers cover earlier ones.
            canvas.drawBitmap(item.image, item.matrix, item.fillPaint);
            if (item.isDrawHelpTool) {
                // The box and its icons turn with the sticker about the box centre.
                canvas.save();
                canvas.rotate(item.rotation, item.selectRect.centerX(), item.selectRect.centerY());
                canvas.drawRoundRect(item.selectRect, 10.0F, 10.0F, item.borderPaint);
                canvas.drawBitmap(StickerItem.handleBitmap, item.cornerIconRect, item.topLeftRect, null);
                canvas.drawBitmap(StickerItem.moveBitmap, item.otherCornerIconRect, item.bottomRightRect, null);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view's own handling still runs, and its result is returned whenever no sticker takes
        // the event.
        boolean handled = super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                StickerItem current = currentItem;
                // The icons belong to the selected sticker only, since only it draws them.
                if (current != null && current.isDrawHelpTool) {
                    // The delete icon is tested first, then the scale icon, then the stickers. A
                    // tap on an icon that overlaps another sticker acts on the icon rather than
                    // selecting that sticker.
                    if (current.topLeftTouchRect.contains(x, y)) {
                        removeItem(current);
                        status = STATUS_IDLE;
                        return true;
                    }
                    if (current.bottomRightTouchRect.contains(x, y)) {
                        status = STATUS_ROTATE;
                        lastX = x;
                        lastY = y;
                        return true;
                    }
                }
                // The last hit in drawing order is the one on top.
                StickerItem hit = null;
                for (StickerItem item : bank.values()) {
                    if (isInside(item, x, y)) {
                        hit = item;
                    }
                }
                if (hit != null) {
                    selectItem(hit);
                    status = STATUS_MOVE;
                    lastX = x;
                    lastY = y;
                    return true;
                }
                // A down on empty space drops the selection.
                status = STATUS_IDLE;
                if (currentItem != null) {
                    currentItem.isDrawHelpTool = false;
                    currentItem = null;
                    if (panel != null) {
                        panel.setToolbarVisible(false);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no down on a sticker, or after the sticker was removed, does
                // nothing.
                if (status == STATUS_IDLE || currentItem == null) {
                    break;
                }
                // The delta is from the previous event, not the down point, so scaling and
                // rotation build up step by step.
                float dx = x - lastX;
                float dy = y - lastY;
                if (status == STATUS_MOVE) {
                    moveItem(currentItem, dx, dy);
                } else {
                    rotateAndScale(currentItem, dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                status = STATUS_IDLE;
                break;
        }
        return handled;
    }

    /**
     * Makes item the selected sticker and syncs the panel's seek bar and toolbar to it.
     */
    public void selectItem(StickerItem item) {
        // Only one sticker shows its box. Selecting the already selected one keeps its box on.
        if (currentItem != null && currentItem != item) {
            currentItem.isDrawHelpTool = false;
        }
        currentItem = item;
        item.isDrawHelpTool = true;
        if (panel != null) {
            panel.syncSeekBar();
            panel.setToolbarVisible(true);
        }
        invalidate();
    }

    /**
     * Deletes item from the bank; with nothing selected the toolbar is hidden.
     */
    public void removeItem(StickerItem item) {
        // Found by identity with a linear scan. An item not in the bank still clears the selection
        // if it was selected.
        Integer key = null;
        for (Map.Entry<Integer, StickerItem> entry : bank.entrySet()) {
            if (entry.getValue() == item) {
                key = entry.getKey();
                break;
            }
        }
        if (key != null) {
            bank.remove(key);
        }
        if (currentItem == item) {
            currentItem = null;
            if (panel != null) {
                panel.setToolbarVisible(false);
            }
        }
        invalidate();
    }

    /**
     * Whether (x, y) falls in the item's box, taking its rotation into account.
     */
    public boolean isInside(StickerItem item, float x, float y) {
        float cx = item.selectRect.centerX();
        float cy = item.selectRect.centerY();
        // Turns the point back by the sticker's angle about the box centre. Example: rotation 90
        // and a point 10 px right of centre give cos 0 and sin -1, so it maps to 10 px above
        // centre.
        double rad = Math.toRadians(-item.rotation);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float px = x - cx;
        float py = y - cy;
        tempPoint[0] = px * cos - py * sin + cx;
        tempPoint[1] = px * sin + py * cos + cy;
        return item.selectRect.contains(tempPoint[0], tempPoint[1]);
    }

    /**
     * Drags the sticker, its box and its icons by (dx, dy).
     */
    public void moveItem(StickerItem item, float dx, float dy) {
        // Every rect moves by the same delta. The touch rects are already turned, and a
        // translation leaves that angle as it is.
        item.matrix.postTranslate(dx, dy);
        item.imageRect.offset(dx, dy);
        item.selectRect.offset(dx, dy);
        item.topLeftRect.offset(dx, dy);
        item.bottomRightRect.offset(dx, dy);
        item.topLeftTouchRect.offset(dx, dy);
        item.bottomRightTouchRect.offset(dx, dy);
    }

    /**
     * Scales and turns the sticker about its centre as the scale icon moves by (dx, dy): the scale
     * is the ratio of the icon's distances from the centre after and before the move, the angle the
     * one between the two directions. A step that would make the sticker narrower than MIN_SCALE of
     * its initial width is ignored.
     */
    public void rotateAndScale(StickerItem item, float dx, float dy) {
        // imageRect is scaled about its own centre, so this centre stays fixed across scale and
        // rotate steps.
        float cx = item.imageRect.centerX();
        float cy = item.imageRect.centerY();
        float x = item.bottomRightTouchRect.centerX();
        float y = item.bottomRightTouchRect.centerY();
        float xa = x - cx;
        float ya = y - cy;
        float xb = x + dx - cx;
        float yb = y + dy - cy;
        float srcLen = (float) Math.sqrt(xa * xa + ya * ya);
        float curLen = (float) Math.sqrt(xb * xb + yb * yb);
        // A zero length would divide by zero; the handle on the centre gives no scale or angle.
        if (srcLen == 0 || curLen == 0) {
            return;
        }
        // Example: the handle 100 px from centre moves to 120 px, so scale is 1.2.
        float scale = curLen / srcLen;
        // Tested on the width after this step. Example: initWidth 200, width 40 and scale 0.7 give
        // 28 / 200 = 0.14, which is below 0.15, so the whole step is dropped, rotation included.
        if (item.imageRect.width() * scale / item.initWidth < MIN_SCALE) {
            return;
        }
        item.matrix.postScale(scale, scale, cx, cy);
        // imageRect keeps the unrotated size and position; only the matrix and rotation hold the
        // angle.
        scaleRect(item.imageRect, scale);

        double cos = (xa * xb + ya * yb) / (srcLen * curLen);
        // Rounding can push cos just outside -1..1, where acos gives NaN; such a step scales but
        // does not turn.
        if (cos <= 1 && cos >= -1) {
            float angle = (float) Math.toDegrees(Math.acos(cos));
            // The sign of the cross product tells clockwise from counter-clockwise.
            if (xa * yb - xb * ya < 0) {
                angle = -angle;
            }
            // The angle is summed without wrapping. onDraw and isInside only use it in rotation,
            // so any multiple of 360 is the same.
            item.rotation += angle;
            item.matrix.postRotate(angle, cx, cy);
        }

        // The box follows the image; the icons sit on its corners and their touch rects turn with
        // the sticker.
        item.selectRect.set(item.imageRect);
        item.expandSelection();
        // The icon rects keep their size and are only moved. onDraw turns them with the canvas, so
        // they stay unrotated here.
        item.topLeftRect.offsetTo(item.selectRect.left - ICON_HALF, item.selectRect.top - ICON_HALF);
        item.bottomRightRect.offsetTo(item.selectRect.right - ICON_HALF, item.selectRect.bottom - ICON_HALF);
        // Touches on the icons are not turned back like in isInside, so their touch rects are
        // turned by the sticker's angle instead.
        item.topLeftTouchRect.set(item.topLeftRect);
        item.bottomRightTouchRect.set(item.bottomRightRect);
        ViewAnimations.rotateRect(item.topLeftTouchRect, cx, cy, item.rotation);
        ViewAnimations.rotateRect(item.bottomRightTouchRect, cx, cy, item.rotation);
    }

    /**
     * Grows or shrinks rect about its centre by scale.
     */
    public static void scaleRect(RectF rect, float scale) {
        float w = rect.width();
        float h = rect.height();
        // Example: width 100 and scale 1.2 give dx 10, so each side moves out 10 and the width
        // becomes 120.
        float dx = (w * scale - w) / 2.0F;
        float dy = (h * scale - h) / 2.0F;
        rect.left -= dx;
        rect.top -= dy;
        rect.right += dx;
        rect.bottom += dy;
    }
}
