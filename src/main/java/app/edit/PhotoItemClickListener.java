/*
 * Handles taps on the photo list through fields of the activity. A tap puts the tapped entry's
 * path into the activity's browse intent and starts it. A long press stores the flag and position
 * and then shows the delete dialog.
 */
package app.edit;

import android.view.View;

import app.photo.ui.CaptureListAdapter;

import screenedit.tianlang.picture.PhotoListActivity;

public class PhotoItemClickListener implements CaptureListAdapter.ItemClickListener {
	public final PhotoListActivity activity;
	
	public PhotoItemClickListener(PhotoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(View view, int position) {
		activity.browseIntent.putExtra("index_imagepath",
				activity.list1.get(position).path);
		activity.startActivity(activity.browseIntent);
	}

	@Override
	public void onItemLongClick(View view, int position) {
		activity.showingList1 = true;
		activity.selectedPosition = position;
		activity.deleteDialog.show();
	}
	
}
