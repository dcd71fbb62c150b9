package app.edit.common.crop;

import com.google.android.material.tabs.TabLayout;

/**
 * Both of these callbacks apply the preset at tab.d, which must be a valid index into presets; a
 * does nothing.
 */
public class TabSelectListener implements TabLayout.d_2 {

    public final CropController owner;

    public TabSelectListener(CropController o){
        this.owner = o;
    }

    @Override
    public void a(TabLayout.g_2 tab) {
    }

    @Override
    public void b(TabLayout.g_2 tab) {
        owner.selectPreset(tab.d);
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        owner.selectPreset(tab.d);
    }

}
