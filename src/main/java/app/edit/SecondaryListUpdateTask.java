/*
 * Runnable that loads a batch of items into the second photo list of the list screen, working like
 * the first-list task but on list2, adapter2 and browseIntent2.
 */
package app.edit;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import screenedit.tianlang.picture.PhotoListActivity;
import screenedit.tianlang.picture.R;

public class SecondaryListUpdateTask implements Runnable {
    public final PhotoListActivity activity;
    public final List items;
    public final ArrayList selected;
    public SecondaryListUpdateTask(PhotoListActivity activity, List items, ArrayList selected) {
        this.activity = activity;
        this.items = items;
        this.selected = selected;
    }
    @Override
    public void run() {
        // A null or empty batch shows the no-data text with the progress view hidden. Otherwise
        // the list is replaced and the selected items go on browseIntent2 under image_data.
        if (null != items && items.size() > 0) {
            activity.list2.clear();
            activity.list2.addAll(items);
            activity.loadingView2.setVisibility(View.GONE);
            activity.adapter2.notifyDataSetChanged();
            activity.browseIntent2.putParcelableArrayListExtra("image_data", selected);
        } else {
            activity.loadingView2.setVisibility(View.VISIBLE);
            activity.progress2.setVisibility(View.GONE);
            activity.loadingText2.setText(R.string.def_page_no_data);
        }
    }
}
