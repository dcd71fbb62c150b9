/*
 * Closes the photo browsing screen when its view is clicked, by calling finish on the activity
 * passed to the constructor.
 */
package app.edit;

import android.view.View;

import screenedit.tianlang.picture.PhotoBrowseActivity;

public class BackClickListener implements View.OnClickListener {

    private final PhotoBrowseActivity activity;

    public BackClickListener(PhotoBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish(); //Go back
    }
}
