/*
 * Shows long, centred toasts with a custom view: white 17sp text of up to five lines inside a
 * padded LinearLayout. Both methods share one static Toast, created on first use from the
 * application context. Each call gives that Toast a freshly built view, so a new message replaces
 * the content of the same toast object.
 */
package app.capture;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;

public class ToastUtil {

    public static Toast toast;

    public static void showToast(int textId) {
        // Constructing a Toast needs a thread with a Looper, so the first call should come from
        // such a thread, normally the main one.
        if(toast == null) {toast = new Toast(MyApplication.instance);}
        LinearLayout linearLayout = new LinearLayout(MyApplication.instance);
        TextView textView = new TextView(MyApplication.instance);
        linearLayout.setBackgroundResource(R.drawable.drawable_toast_bg);
        textView.setText(textId);
        textView.setMaxLines(5);
        textView.setTextColor(MyApplication.instance.getResources().getColor(R.color.white));
        // Padding values are in pixels, not dp.
        linearLayout.setPadding(80, 10, 80, 10);
        textView.setTextSize(17);
        linearLayout.addView(textView);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 30);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToastText(String text) {
        if(toast == null) {toast = new Toast(MyApplication.instance);}
        LinearLayout linearLayout=new LinearLayout(MyApplication.instance);
        linearLayout.setBackgroundResource(R.drawable.drawable_toast_bg);
        linearLayout.setPadding(80,10,80,10);
        TextView textView =new TextView(MyApplication.instance);
        textView.setTextColor(MyApplication.instance.getResources().getColor(R.color.white));
        textView.setText(text);
        textView.setMaxLines(5);
        textView.setTextSize(17);
        linearLayout.addView(textView);
        toast.setGravity(Gravity.CENTER,0,30);
        toast.setView(linearLayout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
