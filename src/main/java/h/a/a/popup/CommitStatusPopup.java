/*
 * Builds a popup window from the commit-status layout, sized to wrap its content; it takes focus
 * and closes when the user touches outside it.
 */
package h.a.a.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import screenedit.tianlang.picture.R;

public class CommitStatusPopup extends PopupWindow {

    public CommitStatusPopup(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.layout_commit_status_pop, null);
        setContentView(popView);
        ImageView ivCommitStatus = popView.findViewById(R.id.iv_commit_status);

        // 设置弹出窗体的宽
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        //设置弹出窗体可获得焦点
        setFocusable(true);
        //设置点击弹出窗窗口外部时，弹出窗口消失
        setOutsideTouchable(true);
        // Lets the window extend past the screen edges instead of being moved back inside them.
        setClippingEnabled(false);
    }

}
