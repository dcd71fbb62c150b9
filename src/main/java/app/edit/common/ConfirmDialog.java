/*
 * Full-screen dialog that shows a message with OK and cancel buttons. The caller sets listener and
 * cancelable on the public fields before showing it. OK calls confirm and cancel calls cancel on
 * the listener, and both then dismiss. While cancelable, tapping layout_view or lifting any touch
 * dismisses the dialog without calling the listener.
 */
package app.edit.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import screenedit.tianlang.picture.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    public String message;
    /**
     * When false, only the two buttons dismiss the dialog.
     */
    public boolean cancelable= true;
    public DeleteCallback listener;

    public ConfirmDialog(Activity activity, String message) {
        super(activity, R.style.Dialog_Fullscreen);
        this.activity = activity;
        this.message = message;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When cancelable, any press anywhere dismisses the dialog as the finger lifts. The event
        // is passed on first, so a button's click still runs.
        boolean handled = super.dispatchTouchEvent(ev);
        if (cancelable){
            if(ev.getAction() == MotionEvent.ACTION_UP){
                dismiss();
            }
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_cus,null);
        setContentView(rootView);
        final TextView contentTxt = rootView.findViewById(R.id.content_txt);
        // An empty or null message keeps the text the layout already has.
        if (!TextUtils.isEmpty(message)){
            contentTxt.setText(message);
        }

        findViewById(R.id.layout_view).setOnClickListener(this);
        findViewById(R.id.con_cancle).setOnClickListener(this);
        findViewById(R.id.con_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.con_ok:{
                // A null listener still lets OK close the dialog.
                if (listener != null){
                    listener.confirm();
                }
                dismiss();
                break;
            }

            // Cancel notifies the listener even when cancelable is false; dismissing by a tap
            // outside the buttons never does.
            case R.id.con_cancle:{
                if (listener != null){
                    listener.cancel();
                }
                dismiss();
                break;
            }
            case R.id.layout_view:{
                if (cancelable){
                    dismiss();
                }
                break;
            }
        }
    }
}
