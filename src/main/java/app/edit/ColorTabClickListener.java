package app.edit;

import android.graphics.Color;
import android.view.View;

import common.util.ViewAnimations;

import screenedit.tianlang.picture.MyTextActivity;

public class ColorTabClickListener implements View.OnClickListener {

    private final MyTextActivity activity;

    public ColorTabClickListener(final MyTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tab's tag must be an Integer colour index. Color.parseColor throws unless the
        // converted string is a valid colour.
        Integer colorIndex = (Integer) v.getTag();
        activity.colorTab.getTabAt(colorIndex).select();
        activity.textColor = colorIndex;
        activity.showText.setTextColor(Color.parseColor(ViewAnimations.getColorString(colorIndex.intValue())));
    }
}
