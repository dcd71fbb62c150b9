/*
 * Maps tab taps in the picture editor to edit modes by tab position. Modes count from one, so the
 * first tab, at position 0, switches to mode 1.
 */
package app.edit;

import com.google.android.material.tabs.TabLayout;

import screenedit.tianlang.picture.FunPictureEditActivity;

public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final FunPictureEditActivity activity;
    public TabSelectListener(FunPictureEditActivity activity) {this.activity = activity;
    }
    /**
     * Selecting or reselecting a tab switches to mode position plus one; unselecting does nothing.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FunPictureEditActivity.switchEditMode(activity, tab.getPosition() + 1);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting applies the same mode again; e.g. tapping the third tab while it is already
        // open calls switchEditMode with 3 again.
        FunPictureEditActivity.switchEditMode(activity, tab.getPosition() + 1);
    }
}
