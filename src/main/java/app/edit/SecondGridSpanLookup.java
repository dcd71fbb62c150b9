/*
 * Span lookup for the second grid: an item of type 1 takes one span, and any other type takes
 * three spans.
 */
package app.edit;

import androidx.recyclerview.widget.GridLayoutManager;

import screenedit.tianlang.picture.PhotoListActivity;

public class SecondGridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final PhotoListActivity activity;
    public SecondGridSpanLookup(PhotoListActivity activity) {this.activity = activity;
    }
    @Override
    public int getSpanSize(int position) {
        return 1 == activity.list2.get(position).type ? 1 : 3;
    }
}
