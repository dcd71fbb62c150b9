package app.edit.res;

import screenedit.tianlang.picture.R;

/**
 * Styleable attribute sets read by the custom views.
 */
public class Attrs {
    // index 0: roundHeight, index 1: roundWidth
    public static final int[] ImageRoundView = R.styleable.ImageRoundView;
}
