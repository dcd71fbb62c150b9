/*
 * Gives the text input focus and sets the window to keep the soft keyboard visible, so typing can
 * start as soon as this runs.
 */
package app.edit;

import android.view.WindowManager;

import screenedit.tianlang.picture.MyTextActivity;

public class InputPostRunnable implements Runnable {

    private final MyTextActivity activity;

    public InputPostRunnable(final MyTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The focusable flags are set before requestFocus, because a view that is not focusable
        // does not take focus.
        activity.textInput.setFocusable(true);
        activity.textInput.setFocusableInTouchMode(true);
        activity.textInput.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
