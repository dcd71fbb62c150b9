/*
 * Supplies a GridView with one thumbnail per drawable id in its list. Item views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package h.a.a.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import screenedit.tianlang.picture.R;

/*
 * 图片贴纸容器的adapter
 */

public class StickerGridAdapter extends BaseAdapter {

    public static class ViewHolder {
        public ImageView icon;
    }

    public Context context;
    public List<Integer> items;

    /**
     * page and unused are accepted but not stored; the list is kept by reference, so its contents
     * are what the grid shows.
     */
    public StickerGridAdapter(Context context, List<Integer> items,int page,int unused) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(this.context, R.layout.item_grid_view, null);
            vh.icon = convertView.findViewById(R.id.item_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A negative position or an id of -1 clears the image with resource 0 instead of loading a
        // drawable.
        if (position >= 0) {
            int resId = items.get(position);
            if (-1 != resId) {
                vh.icon.setImageResource(resId);
                return convertView;
            }
        }
        vh.icon.setImageResource(0);
        return convertView;
    }
}
