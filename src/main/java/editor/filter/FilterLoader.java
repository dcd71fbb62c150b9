/*
 * Builds the filter list on a worker thread, then refreshes the adapter on the main thread. Each
 * run points the adapter's thumbnail at the panel's source bitmap and raises the panel's loading
 * flag. The presets and currentFilter are only created while the list is still empty, so a later
 * start reuses the same items. The posted main-thread step notifies the adapter, clears loading
 * and publishes the list size as filterCount, which selectFilter loops over.
 */
package editor.filter;

import android.content.res.Resources;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;

public class FilterLoader implements Runnable {
    /**
     * The panel whose adapter, list and flags this loader fills in; fixed at construction.
     */
    public final FilterPanel panel;

    @Override
    public void run() {
        // Set before the posted refresh, so rows bound after it show the newly started image.
        panel.adapter.thumbnail = panel.sourceBitmap;
        panel.loading = true;

        // An empty list means first use; later runs go straight to the refresh and keep each
        // item's selected flag as exit or a click left it.
        if (panel.filters.size() == 0) {
            Resources resources = MyApplication.instance.getResources();

            // Index 0 is the default, whose scales of 128 give multipliers of 1.0, and it starts
            // selected. The 37 presets below follow in this order, which fixes the indices that
            // clicks and selectedIndex refer to.
            FilterItem def = new FilterItem(resources.getString(R.string.img_default_filter_t), 128, 128, 128, 128);
            def.selected = true;
            panel.filters.add(def);

            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_1), 132, 106, 69, 121));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_2), 90, 94, 107, 197));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_4), 133, 135, 128, 115));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_5), 119, 136, 135, 147));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_6), 141, 148, 141, 106));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_7), 114, 150, 127, 124));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_8), 97, 98, 113, 136));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_9), 81, 83, 151, 225));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_10), 115, 125, 105, 158));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_11), 165, 137, 108, 114));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_12), 127, 126, 110, 118));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_13), 122, 131, 124, 109));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_14), 127, 137, 141, 101));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_15), 136, 147, 174, 101));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_16), 158, 145, 156, 104));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_3), 78, 92, 91, 194));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_17), 86, 84, 64, 213));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_18), 62, 64, 63, 251));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_19), 72, 68, 48, 170));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_20), 75, 85, 85, 213));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_21), 86, 79, 82, 207));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_22), 80, 84, 84, 210));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_23), 62, 77, 85, 210));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_24), 114, 106, 96, 118));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_25), 95, 99, 96, 170));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_26), 106, 105, 146, 170));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_27), 67, 54, 38, 202));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_28), 105, 101, 89, 172));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_29), 105, 112, 114, 141));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_30), 105, 123, 120, 115));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_31), 82, 98, 112, 156));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_32), 139, 127, 138, 135));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_33), 121, 122, 115, 143));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_34), 119, 123, 124, 139));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_35), 119, 121, 102, 111));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_36), 119, 121, 125, 131));
            panel.filters.add(new FilterItem(resources.getString(R.string.img_filter_37), 140, 122, 127, 114));

            // current filter
            if (panel.currentFilter == null) {
                // Created empty once, then overwritten field by field when a filter is clicked
                // while a host is set.
                panel.currentFilter = new FilterItem();
            }
        }

        // 在主线程刷新列表
        MyApplication.instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, as RecyclerView updates require. filterCount changes
                // only here, so before this runs selectFilter loops over the old count, which is
                // zero on first load.
                panel.adapter.notifyDataSetChanged();
                panel.loading = false;
                panel.filterCount = panel.filters.size();
            }
        });
    }

    // 构造
    public FilterLoader(FilterPanel panel) { this.panel = panel; }
}
