/*
 * Runnable that sets a new EditListAdapter over the given items on the main activity's edit list;
 * it touches a view, so it has to run on the UI thread.
 */
package app.edit;

import java.util.List;

import app.picture.edit.floatball.EditListAdapter;

import screenedit.tianlang.picture.MainActivity;

public class MainAdapterTask implements Runnable {
    public final MainActivity activity;
    public final List items;
    public MainAdapterTask(MainActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }
    @Override
    public void run() {
        activity.editListView.setAdapter(new EditListAdapter(items, activity));
    }
}
