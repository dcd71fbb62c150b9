/*
 * Exposes the text activity as a ColorTabHelper keyboard listener and declares no methods of its
 * own.
 */
package app.edit;

import app.capture.ColorTabHelper;

import screenedit.tianlang.picture.MyTextActivity;

public class TabSelectionHelper implements ColorTabHelper.KeyboardListener {

    public final MyTextActivity activity;

    public TabSelectionHelper(final MyTextActivity activity) {
        this.activity = activity;
    }
}
