package app.photo.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.baseallviews.AutoImageEditView;
import screenedit.tianlang.picture.baseallviews.MyAutoImageEditViewForEdit;
import screenedit.tianlang.picture.screen.CaptureImageEntity;

/**
 * Pager adapter that shows one editable image page per capture entity and can force all pages to
 * be rebuilt after the list changes.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    public List<CaptureImageEntity> entities;
    public RequestOptions options = null;
    /**
     * Keyed by pager position; an entry is added when a page is created and removed when the pager
     * destroys it, so it holds only live pages.
     */
    public Map<Integer, MyAutoImageEditViewForEdit> loadedViews;
    public OnPagesChangedListener changeListener = null;
    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE; set to the page count by
     * notifyPagesChanged() for the length of that refresh.
     */
    public int pendingRemoveCount = 0;

    @SuppressLint("UseSparseArrays")
    public PreviewPagerAdapter(List<CaptureImageEntity> entities) {
        this.entities = entities;
        // options is always null here, so a fresh option set with the placeholder drawable is
        // built for each adapter.
        if (null == options) {
            options = new RequestOptions();
            options = options.placeholder(R.drawable.drawable_myimagedef);
        }
        loadedViews = new HashMap<>();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object != null) {
            container.removeView((View) object);
            // Drops the cached view for this position so loadedViews never points at a detached
            // page.
            loadedViews.remove(position);
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with a null parent; the page is added to the container explicitly below.
        View layoutView = View.inflate(container.getContext(), R.layout.item_viewpage, null);
        MyAutoImageEditViewForEdit view = layoutView.findViewById(R.id.title_icon);
        view.setDisplayType(AutoImageEditView.DisplayType.FIT_IF_BIGGER);
        view.setSingleTapListener(new MyAutoImageEditViewForEdit.OnSingleTapListener() {
        });

        // Loads the entity's path into the view asynchronously; the placeholder from options shows
        // until it arrives.
        Glide.with(MyApplication.instance).load(entities.get(position).path).apply(options).into(view);
        container.addView(layoutView);
        loadedViews.put(position, view);
        return layoutView;
    }

    // Reports the pages as removed after notifyPagesChanged() so the pager recreates them.
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Counts down once per page the pager asks about during notifyPagesChanged(); calls after
        // it fall back to the default.
        if (pendingRemoveCount > 0) {
            pendingRemoveCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public interface OnPagesChangedListener {

    }

    public void notifyPagesChanged() {
        // Must be set before notifyDataSetChanged, because the pager calls getItemPosition during
        // that call.
        pendingRemoveCount = getCount();
        super.notifyDataSetChanged();
        // The pager asks only about the pages it keeps; the rest of the count must not carry over
        // to a later refresh.
        pendingRemoveCount = 0;
    }
}
