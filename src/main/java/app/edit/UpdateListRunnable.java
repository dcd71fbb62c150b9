/*
 * Replaces the camera screen's filter items with the given list and calls notifyDataSetChanged so
 * the filter adapter redraws. The activity's list is refilled in place rather than swapped for a
 * new object.
 */
package app.edit;

import java.util.List;

import screenedit.tianlang.picture.ShowCameraActivity;

public class UpdateListRunnable implements Runnable {

    private final ShowCameraActivity activity;
    private final List items;

    public UpdateListRunnable(ShowCameraActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        activity.filters.clear();
        activity.filters.addAll(items);
        activity.filterAdapter.notifyDataSetChanged();
    }
}
