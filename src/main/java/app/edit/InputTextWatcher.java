/*
 * Only afterTextChanged acts: it copies the whole current text into MyTextActivity's showText, so
 * deletions and pastes show as well as typing.
 */
package app.edit;

import android.text.Editable;
import android.text.TextWatcher;

import screenedit.tianlang.picture.MyTextActivity;

/**
 * Mirrors what is typed in the text input into the preview text.
 */
public class InputTextWatcher implements TextWatcher {

    public final MyTextActivity activity;

    public InputTextWatcher(MyTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.showText.setText(s.toString());
    }
}
