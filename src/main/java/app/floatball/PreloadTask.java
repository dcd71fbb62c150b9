package app.floatball;

import java.util.ArrayList;
import java.util.List;

import app.edit.MainAdapterTask;

import screenedit.tianlang.picture.MainActivity;
import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;

/**
 * Builds the rows of the home list (page 1) off the main thread. Their order matches
 * MainActivity.onListItemClick: 0 = saved images, 1 = share the app.
 */
public class PreloadTask implements Runnable {

    public final ScreenPresenterImpl presenter;

    public PreloadTask(ScreenPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        MainActivity activity = presenter.activity;
        List<String> items = new ArrayList<>();
        items.add(activity.getString(R.string.home_list_saved_images));
        items.add(activity.getString(R.string.home_list_share_app));
        // The adapter is set on the main thread, which is the only thread that may touch the list
        // view.
        MyApplication.instance.mainHandler.post(new MainAdapterTask(activity, items));
        // Set right after posting, so it can be true before MainAdapterTask has run.
        presenter.loaded = true;
    }
}
