/*
 * Hides the soft keyboard when the view is clicked, using the clicked view's window token; the
 * constructor ignores its activity argument.
 */
package app.edit;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.MyTextActivity;

public class StyleClickListener implements View.OnClickListener {
    public StyleClickListener(final MyTextActivity activity) {
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) MyApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
