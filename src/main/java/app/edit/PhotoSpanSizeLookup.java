/*
 * Gives each photo-list cell its span count. Entries of type 1 take one span, and every other type
 * takes 3 spans.
 */
package app.edit;

import androidx.recyclerview.widget.GridLayoutManager;

import screenedit.tianlang.picture.PhotoListActivity;

public class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	public final PhotoListActivity activity;
	
	public PhotoSpanSizeLookup(PhotoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getSpanSize(int position) {
		if(1 == activity.list1.get(position).type) {
			return 1;
		}
		return 3;
	}
}
