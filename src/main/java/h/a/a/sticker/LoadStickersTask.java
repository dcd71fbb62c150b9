/*
 * Fills the sticker panel's six id lists from the shared StickerResources on a worker thread, then
 * posts the view work to the main thread. On the main thread it inflates one GridView per page,
 * each with an adapter over that page's list and a click handler that adds a sticker. It builds
 * the tab strip once, then binds the pages to the ViewPager along with the panel's listener that
 * keeps tab and page in step. StickerPanel's constructor starts this task on its executor.
 */
package h.a.a.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;

public class LoadStickersTask implements Runnable {

    public final StickerPanel panel;

    public LoadStickersTask(StickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // Fresh lists are created on every run, so the adapters built below see only the ids
        // copied in this run.
        panel.imageIconIds = new ArrayList<>();
        panel.otherIconIds = new ArrayList<>();
        panel.myImageIconIds = new ArrayList<>();
        panel.mainIconIds = new ArrayList<>();
        panel.fourIconIds = new ArrayList<>();
        panel.fiveIconIds = new ArrayList<>();

        // Creates the shared StickerResources on first use and reuses it afterwards; a panel that
        // already holds a StickerResources keeps it.
        if (panel.resources == null)
            panel.resources = StickerResources.instance == null ? (StickerResources.instance = new StickerResources()) : StickerResources.instance;
        for (int i : panel.resources.imageIcons)
            panel.imageIconIds.add(i);
        for (int i : panel.resources.otherIcons)
            panel.otherIconIds.add(i);
        for (int i : panel.resources.myImageIcons)
            panel.myImageIconIds.add(i);
        for (int i : panel.resources.mainIcons)
            panel.mainIconIds.add(i);
        for (int i : panel.resources.fourIcons)
            panel.fourIconIds.add(i);
        for (int i : panel.resources.fiveIcons)
            panel.fiveIconIds.add(i);

        // Views must be inflated and attached on the main thread, so this part is posted to the
        // application's main handler.
        MyApplication.instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Page i takes the i-th list, from imageIconIds at index 0 to fiveIconIds at index
                // 5, matching the tab icons in order.
                for (int i = 0; i < panel.maxPages; i++) {
                    GridView gridView = (GridView) View.inflate(panel.activity, R.layout.item_edit_sticker, null);
                    StickerGridAdapter adapter;
                    if (i == 0) {
                        adapter = new StickerGridAdapter(panel.activity,panel.imageIconIds,i,0);
                        gridView.setAdapter(adapter);
                    } else if (1 == i) {
                        adapter = new StickerGridAdapter(panel.activity,panel.otherIconIds,i,0);
                        gridView.setAdapter(adapter);
                    } else if (2 == i) {
                        adapter = new StickerGridAdapter(panel.activity,panel.myImageIconIds,i,0);
                        gridView.setAdapter(adapter);
                    } else if (3 == i) {
                        adapter = new StickerGridAdapter(panel.activity,panel.mainIconIds,i,0);
                        gridView.setAdapter(adapter);
                    } else if (4 == i) {
                        adapter = new StickerGridAdapter(panel.activity,panel.fourIconIds,i,0);
                        gridView.setAdapter(adapter);
                    } else if (5 == i) {
                        adapter = new StickerGridAdapter(panel.activity,panel.fiveIconIds,i,0);
                        gridView.setAdapter(adapter);
                    }

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                            // The page comes from the pager's current item, not the loop index.
                            // Together with position, it names the asset that addStickerImage
                            // loads.
                            int currentPage = panel.viewPager.getCurrentItem();
                            panel.addStickerImage(currentPage, position);
                        }
                    });
                    // pages is the same list handed to the pager adapter below, in page order.
                    panel.pages.add(gridView);
                }

                // Tabs are built only while the strip is empty, so a later run does not add them
                // twice.
                if (panel.tabLayout.getTabCount() == 0) {
                    for (int i = 0; i < panel.tabIcons.length; i++) {
                        final TabLayout.Tab tab = panel.tabLayout.newTab();
                        View view = LayoutInflater.from(panel.activity).inflate(R.layout.layout_bottomtable_view, null);
                        ((ImageView) view.findViewById(R.id.tv_title)).setImageResource(panel.tabIcons[i]);
                        tab.setCustomView(view);
                        // After setCustomView, the custom view sits inside the tab's own view.
                        // Tagging that parent with the index lets a tap on it switch the pager.
                        View parent = (View) view.getParent();
                        parent.setTag(i);
                        parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int position = (Integer) view.getTag();
                                TabLayout.Tab tabAt = panel.tabLayout.getTabAt(position);
                                // Moves the pager only when the tapped tab is not already showing;
                                // pageChangeListener then selects the tab.
                                int p = tabAt.getPosition();
                                if (p != panel.viewPager.getCurrentItem()) {
                                    panel.viewPager.setCurrentItem(p);
                                }
                            }
                        });
                        // Only the first tab added is selected.
                        panel.tabLayout.addTab(tab, panel.tabLayout.getTabCount() == 0);
                    }
                }

                panel.viewPager.setAdapter(new StickerPagerAdapter(panel.pages));
                panel.viewPager.addOnPageChangeListener(panel.pageChangeListener);
                // ViewPager raises any limit below 1 to 1, so the pages next to the current one
                // stay attached.
                panel.viewPager.setOffscreenPageLimit(0);
                // Opens on the second page, the otherIconIds grid; the listener added just above
                // marks its tab.
                panel.viewPager.setCurrentItem(1);
            }
        });
    }


}
