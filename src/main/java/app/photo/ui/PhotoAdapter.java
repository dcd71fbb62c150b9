/*
 * Feeds a four-column photo grid: an optional camera cell (view type 0) and photo cells (type 1)
 * whose images Glide loads at a square size. Each photo cell records its file path in a keyed tag
 * on its image view. When clickListener is set, it is attached to the cell's wrap layout, and
 * PhotoClickListener reads the path back from there to report the pick.
 */
package app.photo.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import h.a.a.popup.CommitStatusPopup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import common.util.ViewAnimations;

import java.util.List;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.beans.Photo;

public class PhotoAdapter extends BaseAdapter {
    public Context context;
    public List<Photo> photos;
    /**
     * Screen width minus 17 dp, split over 4 columns with integer division. At 1080 px width and
     * 3x density (17 dp = 51 px): (1080 - 51) / 4 = 257.
     */
    public int itemSize;
    /**
     * Only changes the list when setShowCamera is called with true.
     */
    public boolean showCamera = false;
    public int headerCount = 0;
    /** The picker's select mode (extra select_mode); 1 = a tap on a photo picks it. */
    public int selectMode = 0;
    /**
     * PhotoClickListener casts this to PhotoPickerActivity before reporting a pick.
     */
    public PhotoSelectionListener selectionListener;

    /**
     * Attached to the wrap layout of every photo cell when not null.
     */
    public View.OnClickListener clickListener;

    public PhotoAdapter(Context context, List<Photo> photos) {
        this.photos = photos;
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        itemSize = (dm.widthPixels - ViewAnimations.dpToPx(this.context, 17)) / 4;
        new CommitStatusPopup(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Camera cells are inflated anew on every call rather than recycled, and their plain tag
        // is cleared.
        if (getItemViewType(position) == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_camera, null);
            convertView.setTag(null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        } else {
            PhotoItemHolder holder;
            if (convertView == null) {
                holder = new PhotoItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
                holder.imageView = convertView.findViewById(R.id.imageview_photo);
                holder.wrapLayout = convertView.findViewById(R.id.wrap_layout);
                // Stored under a keyed tag, so the holder is found by that key and not by the
                // plain tag.
                convertView.setTag(R.string.img_select_target_id, holder);
            } else {
                holder = (PhotoItemHolder) convertView.getTag(R.string.img_select_target_id);
            }
            // Reset so a recycled cell shows no earlier photo while the new one loads.
            holder.imageView.setImageResource(R.drawable.drawable_myimagedef);

            Photo photo = getItem(position);
            // Select mode 0 has no listener: the cell then stays unclickable, so the tap reaches
            // the grid's item click (the preview).
            if (clickListener != null) {
                holder.wrapLayout.setOnClickListener(clickListener);
            }
            // This path is what PhotoClickListener reads to learn which file was tapped.
            holder.imageView.setTag(R.string.img_select_image_id, photo.getPath());
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.drawable_myimagedef)
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(itemSize, itemSize);
            // Loaded through the application instance, so the request follows the app rather than
            // a screen.
            Glide.with(MyApplication.instance).load(photo.getPath())
                    .apply(options)
                    .into(holder.imageView);
        }

        return convertView;
    }

    /**
     * Inserts a camera marker at the head of the caller's list, shifting every photo by one
     * position; each call with true adds another marker.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        if (this.showCamera) {
            // The marker carries no file path.
            Photo photo = new Photo(null);
            photo.setIsCamera(true);
            photos.add(0, photo);
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Photo getItem(int position) {
        if (photos == null || photos.size() == 0) {
            return null;
        }

        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the photo's own id, not its position.
        return photos.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item (empty list) counts as a photo cell; only a camera marker gives type 0.
        if (getItem(position) == null || !getItem(position).isCamera()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    public class PhotoItemHolder {
        public ImageView imageView;
        public FrameLayout wrapLayout;
    }

    public interface PhotoSelectionListener {

    }

}
