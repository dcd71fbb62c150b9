package app.edit;

import com.google.android.material.tabs.TabLayout;

import screenedit.tianlang.picture.FunPictureEditActivity;

public class TabSelectListener implements TabLayout.d_2 {
    public final FunPictureEditActivity activity;
    public TabSelectListener(FunPictureEditActivity activity) {this.activity = activity;
    }
    /**
     * Both b and c switch to mode tab.d plus one. a does nothing.
     */
    @Override
    public void b(TabLayout.g_2 tab) {
        FunPictureEditActivity.switchEditMode(activity, tab.d + 1);
    }

    @Override
    public void a(TabLayout.g_2 tab) {
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        FunPictureEditActivity.switchEditMode(activity, tab.d + 1);
    }
}
