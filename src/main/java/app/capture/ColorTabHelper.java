/*
 * Detects the soft keyboard by checking the decor view's visible height on every global layout
 * pass, and toggles the activity's keyboard and style buttons to match. previousHeight is the
 * shared baseline: the first pass records it, and each later pass compares against it. A drop of
 * more than 200 pixels counts as the keyboard opening and a rise of more than 200 as it closing.
 * On opening, topTextViews is also resized to fill the space above the keyboard. The public
 * listener must be set to a TabSelectionHelper, whose activity fields are written directly.
 */
package app.capture;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.edit.TabSelectionHelper;

import common.util.ViewAnimations;

public class ColorTabHelper {
    public View decorView;

    public int previousHeight;

    public KeyboardListener listener;

    /**
     * Has no methods; it only marks the listener, which the layout callback casts to
     * TabSelectionHelper.
     */
    public interface KeyboardListener {

    }

    public ColorTabHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                final Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                //获取可视部分的高度
                int screenHeight = r.height();
                //判断虚拟键盘是否显示
                if (previousHeight == 0) {
                    //如果上一次高度为0，则将当前高度记录下来
                    previousHeight = screenHeight;
                } else {
                    // Changes of 200 pixels or less return early, so small resizes never
                    // move the baseline height.
                    if (previousHeight == screenHeight) {
                        //分两种情况，一种是键盘显示时，一种是键盘隐藏时，高度不会有变化；直接返回
                        return;
                    } else if(previousHeight - screenHeight > 200) {
                        //前一次的高度减去这一次的高度差大于200，可以认为是键盘激活
                        if (listener != null) {
                            // Example: a baseline of 2000 and a visible height of 1200 give a
                            // keyboard height of 800.
                            int keyboardHeight = previousHeight - screenHeight;//记下键盘高度

                            ((TabSelectionHelper)listener).activity.keyboardHeight = keyboardHeight;
                            int windowHeight = ViewAnimations.getWindowHeight(((TabSelectionHelper)listener).activity);
                            // -1 means the top views have not been measured yet, so their height
                            // is read once, on the first keyboard opening, and reused after that.
                            if (-1 == ((TabSelectionHelper)listener).activity.topViewsHeight){
                                ((TabSelectionHelper)listener).activity.topViewsHeight = ((TabSelectionHelper)listener).activity.topViews.getHeight();
                            }

                            // 更新顶部视图的高度
                            LinearLayout.LayoutParams topTitleLp = (LinearLayout.LayoutParams)((TabSelectionHelper)listener).activity.topTextViews.getLayoutParams();
                            // Window height minus keyboard minus top views, e.g. 2200 − 800 − 300
                            // = 1100 pixels for the title area.
                            topTitleLp.height  =windowHeight-keyboardHeight - ((TabSelectionHelper)listener).activity.topViewsHeight;
                            // 更新高度
                            ((TabSelectionHelper)listener).activity.topTextViews.setLayoutParams(topTitleLp);
                            ((TabSelectionHelper)listener).activity.keyboardButton.setEnabled(false);
                            ((TabSelectionHelper)listener).activity.styleButton.setEnabled(true);
                        }
                    }
                    //这一次的高度减去前一次的高度大于200，可以认为键盘隐藏
                    else if (screenHeight - previousHeight > 200) {
                        // Closing only swaps the buttons; the title height set on opening is left
                        // as it is.
                        if (listener != null) {
                            ((TabSelectionHelper)listener).activity.keyboardButton.setEnabled(true);
                            ((TabSelectionHelper)listener).activity.styleButton.setEnabled(false);
                        }
                    } else {
                        //高度变化不超过200，不记录当前高度
                        return;
                    }
                }

                // Reached only on the first pass or after a change of more than 200 pixels; the
                // baseline moves even when listener is null.
                previousHeight = screenHeight;
            }
        });
    }
}
