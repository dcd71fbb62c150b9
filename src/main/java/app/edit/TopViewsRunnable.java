/*
 * Sizes the preview text and its background image to the top views' height and a width taken from
 * the screen width, centred in their FrameLayout. It needs to run after layout, because getHeight
 * returns 0 before the view has been measured.
 */
package app.edit;

import android.view.Gravity;
import android.widget.FrameLayout;

import common.util.ViewAnimations;

import screenedit.tianlang.picture.MyTextActivity;

public class TopViewsRunnable implements Runnable {

    private final MyTextActivity activity;

    public TopViewsRunnable(final MyTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.topViewsHeight = activity.topViews.getHeight();
        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) activity.showText.getLayoutParams();
        // The text and the background get the same height and width, so the background matches the
        // text area exactly.
        textParams.height = activity.topViewsHeight;
        // Width is the result of ViewAnimations.getScreenWidth divided by 1.3 and truncated: 1080 gives 830.
        textParams.width = (int) (ViewAnimations.getScreenWidth(activity) / 1.3);
        textParams.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) activity.bgImage.getLayoutParams();
        bgParams.height = activity.topViewsHeight;
        // The same division is repeated here, so both views end up the same width.
        bgParams.width = (int) (ViewAnimations.getScreenWidth(activity) / 1.3);
        bgParams.gravity = Gravity.CENTER;
    }
}
