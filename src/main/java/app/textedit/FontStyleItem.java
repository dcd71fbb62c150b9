package app.textedit;

import android.graphics.Typeface;

/**
 * One entry of the font grid in MyTextActivity.
 */
public class FontStyleItem {
    public Typeface typeface;
    /**
     * Whether this font is the chosen one; the cell is highlighted.
     */
    public boolean selected;

    /**
     * Fields are set after construction; typeface starts null and selected false.
     */
    public FontStyleItem() {
    }
}
