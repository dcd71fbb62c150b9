/*
 * Animates a pan of an AutoImageEditView by deltaX and deltaY over durationMs with ease-out cubic
 * timing. Each run applies only the change since the previous frame through postTranslate and
 * reposts itself on the view's targetView until the time is up. The last frame then translates by
 * the left and top that getBoundsOffset returns, when either is nonzero.
 */
package app.edit.common;

import android.graphics.RectF;

import screenedit.tianlang.picture.baseallviews.AutoImageEditView;

public class AutoScrollTask implements Runnable {
    public final AutoImageEditView view;
    public final double durationMs;
    public final double deltaX;
    public final double deltaY;
    public final long startTime;
    /**
     * Portion of the delta applied so far; each frame translates by the difference to its new
     * target.
     */
    public double currentX;
    public double currentY;

    public AutoScrollTask(AutoImageEditView view,double durationMs,long startTime,double deltaX,double deltaY) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        currentX = 0;
        currentY = 0;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        double currentMs = Math.min(durationMs, now - startTime);

        if (view.editTarget == null) {
            throw new NullPointerException();
        }

        // ease-out cubic progress of the scroll
        double progress = currentMs / durationMs - 1.0;
        // Progress runs from -1 to 0, so eased runs from 0 to 1 and moves fastest at first;
        // halfway, progress is -0.5 and eased is 0.875.
        double eased = progress * progress * progress + 1.0;
        double targetX = deltaX * eased;
        double targetY = eased * deltaY;
        double diffX = targetX - currentX;
        double diffY = targetY - currentY;

        view.postTranslate(diffX, diffY);
        currentX = targetX;
        currentY = targetY;

        if (currentMs < durationMs) {
            view.targetView.post(this);
        } else {
            RectF rect = view.getBoundsOffset(view.displayMatrix, true, true);
            if (rect.left != 0 || rect.top != 0) {
                view.postTranslate(rect.left, rect.top);
            }
        }
    }
}
