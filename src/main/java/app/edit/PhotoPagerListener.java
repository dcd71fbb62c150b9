/*
 * Holds the photo browse activity as a PreviewPagerAdapter pages-changed listener and declares no
 * methods of its own.
 */
package app.edit;

import app.photo.ui.PreviewPagerAdapter;

import screenedit.tianlang.picture.PhotoBrowseActivity;

public class PhotoPagerListener implements PreviewPagerAdapter.OnPagesChangedListener {

    private final PhotoBrowseActivity activity;

    public PhotoPagerListener(PhotoBrowseActivity activity) {
        this.activity = activity;
    }
}
