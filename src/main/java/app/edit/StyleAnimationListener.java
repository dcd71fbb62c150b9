/*
 * Animation listener for the text screen that makes the background image visible when the
 * animation starts; end and repeat events are ignored.
 */
package app.edit;

import android.view.View;
import android.view.animation.Animation;

import screenedit.tianlang.picture.MyTextActivity;

public class StyleAnimationListener implements Animation.AnimationListener {

    private final MyTextActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {
        // Showing the image at the start lets the whole animation play on a visible view.
        activity.bgImage.setVisibility(View.VISIBLE);
    }

    public StyleAnimationListener(final MyTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
