/*
 * Adapts a list of PhotoFolder entries for a list view. Each row shows the folder name, its photo
 * count with a localized suffix, a selection marker, and its first photo as the cover. Rows are
 * recycled through a FolderHolder kept in the view tag, and every visible part is reset before it
 * is filled.
 */
package app.photo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import common.util.ViewAnimations;

import java.util.List;

import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.beans.PhotoFolder;

public class FolderAdapter extends BaseAdapter {

    public Context context;

    public List<PhotoFolder> folders;

    /**
     * 90 dp in pixels; Glide decodes covers to this square size.
     */
    public int thumbSize;

    /**
     * Appended directly after the count; 12 photos gives "12" followed by this text.
     */
    public String countSuffix;

    public FolderAdapter(Context mContext, List<PhotoFolder> folders) {
        this.folders = folders;
        context = mContext;
        thumbSize = ViewAnimations.dpToPx(mContext,90);
        countSuffix = mContext.getString(R.string.img_select_image_sheets);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        // Null only for a missing or empty list; an out-of-range position still throws from
        // List.get.
        if (folders == null || folders.size() == 0) {
            return null;
        }
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderHolder holder;
        // A new row and holder are built only when there is nothing to recycle; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            holder = new FolderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_folder, null);
            holder.coverView = convertView.findViewById(R.id.imageview_folder_img);
            holder.nameView = convertView.findViewById(R.id.textview_folder_name);
            holder.countView = convertView.findViewById(R.id.textview_photo_num);
            holder.selectView = convertView.findViewById(R.id.imageview_folder_select);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }

        PhotoFolder folder = getItem(position);
        if (folder == null) {
            // When the folder is null, the recycled view is returned with its old contents, so it
            // can show stale data.
            return convertView;
        }

        // A folder without a photo list also leaves the row as it was last bound.
        if (folder.getPhotoList() == null) {
            return convertView;
        }

        // Hidden first because a recycled row may still show the marker of another folder.
        holder.selectView.setVisibility(View.GONE);

        // Reset to the placeholder so a recycled row does not show another folder's cover while
        // loading.
        holder.coverView.setImageResource(R.drawable.drawable_myimagedef);
        if (folder.isSelected()) {
            holder.selectView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(folder.getName());
        holder.countView.setText(folder.getPhotoList().size() + countSuffix);
        // A folder without photos keeps the placeholder cover.
        if (folder.getPhotoList().size() == 0) {
            return convertView;
        }

        // Memory cache is skipped and the disk cache holds all variants, so covers come back from
        // disk when reloaded.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.drawable_myimagedef)
                .priority(Priority.IMMEDIATE)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(thumbSize, thumbSize);
        // The first photo in the folder's list is the cover.
        Glide.with(context).load(folder.getPhotoList().get(0).getPath())
                .apply(options)
                .into(holder.coverView);
        return convertView;
    }

    /**
     * Row views found once and stored in the tag.
     */
    public class FolderHolder {

        public ImageView coverView;

        public TextView nameView;

        public TextView countView;

        public ImageView selectView;
    }
}
