/*
 * Applies a tapped text style. The position is stored as textStyle, the typeface of the matching
 * styleItems entry is set on the preview text and selectStyle updates the selection. The position
 * must be a valid index into styleItems.
 */
package app.edit;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

import screenedit.tianlang.picture.MyTextActivity;

public class StyleItemClickListener implements AdapterView.OnItemClickListener {

    private final MyTextActivity activity;

    public StyleItemClickListener(final MyTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.textStyle = position;
        Typeface newTypeface = activity.styleItems.get(position).typeface;
        activity.showText.setTypeface(newTypeface);
        activity.selectStyle(position);
    }
}
