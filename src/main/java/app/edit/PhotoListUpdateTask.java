/*
 * Runnable that puts a loaded batch of items into the first photo list of the list screen, or
 * shows the empty state when there are none.
 */
package app.edit;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import screenedit.tianlang.picture.PhotoListActivity;
import screenedit.tianlang.picture.R;

public class PhotoListUpdateTask implements Runnable {
    public final PhotoListActivity activity;
    public final List items;
    public final ArrayList selected;
    public PhotoListUpdateTask(PhotoListActivity activity, List items, ArrayList selected) {
        this.activity = activity;
        this.items = items;
        this.selected = selected;
    }
    @Override
    public void run() {
        // A null or empty batch counts as no data. Otherwise the old contents are replaced, not
        // appended to, and the selected items are stored on the browse intent under image_data.
        if (null != items && items.size() > 0) {
            activity.list1.clear();
            activity.loadingView1.setVisibility(View.GONE);
            activity.list1.addAll(items);
            activity.adapter1.notifyDataSetChanged();
            activity.browseIntent.putParcelableArrayListExtra("image_data", selected);
        } else {
            activity.loadingView1.setVisibility(View.VISIBLE);
            activity.progress1.setVisibility(View.GONE);
            activity.loadingText1.setText(R.string.def_page_no_data);
        }
    }
}
