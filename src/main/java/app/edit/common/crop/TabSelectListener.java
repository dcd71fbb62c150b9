package app.edit.common.crop;

import com.google.android.material.tabs.TabLayout;

/**
 * Selecting or reselecting applies the preset at the tab's position, which must be a valid index
 * into presets; unselecting does nothing.
 */
public class TabSelectListener implements TabLayout.OnTabSelectedListener {

    public final CropController owner;

    public TabSelectListener(CropController owner){
        this.owner = owner;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        owner.selectPreset(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        owner.selectPreset(tab.getPosition());
    }

}
