/*
 * Click handler that toggles the soft keyboard through the application-wide InputMethodManager: it
 * shows the keyboard implicitly if hidden and hides it unless it was shown with SHOW_FORCED. The
 * activity argument is not kept.
 */
package app.edit;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.MyTextActivity;

public class KeyboardListener implements View.OnClickListener {
    public KeyboardListener(MyTextActivity activity){
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) MyApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        Log.d("KeyboardUtils", "hideKeyBoard: ");
    }
}
