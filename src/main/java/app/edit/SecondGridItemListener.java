/*
 * Handles taps on the second photo grid. A tap opens the browse screen at the tapped item's path.
 * A long press records the position, marks list two as the target and shows the delete dialog.
 */
package app.edit;

import android.view.View;

import app.photo.ui.CaptureListAdapter;

import screenedit.tianlang.picture.PhotoListActivity;

public class SecondGridItemListener implements CaptureListAdapter.ItemClickListener {
    public final PhotoListActivity activity;
    public SecondGridItemListener(PhotoListActivity activity) {this.activity = activity;
    }
    @Override
    public void onItemClick(View view, int position) {
        activity.browseIntent2.putExtra("index_imagepath", activity.list2.get(position).path);
        activity.startActivity(activity.browseIntent2);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.showingList1 = false;
        activity.selectedPosition = position;
        activity.deleteDialog.show();
    }
}
