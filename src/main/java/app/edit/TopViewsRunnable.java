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
        // topViews height is zero before layout, so this must run after the view has been
        // measured.
        activity.selectedTab = activity.topViews.getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.showText.getLayoutParams();
        layoutParams.height = activity.selectedTab;
        // Width is the result of ViewAnimations.getScreenWidth divided by 1.3 and truncated: 1080 gives 830.
        layoutParams.width = (int) (ViewAnimations.getScreenWidth(activity) / 1.3);
        layoutParams.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) activity.bgImage.getLayoutParams();
        layoutParams1.height = activity.selectedTab;
        layoutParams1.width = (int) (ViewAnimations.getScreenWidth(activity) / 1.3);
        layoutParams1.gravity = Gravity.CENTER;
    }
}
