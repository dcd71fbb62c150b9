/*
 * Supplies the rows of the home list. Each row view is inflated once and reused through a
 * RowHolder stored as its tag, so findViewById runs only on first inflation. Each row pairs the
 * item's string form with an icon chosen by position.
 */
package app.picture.edit.floatball;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import screenedit.tianlang.picture.MainActivity;
import screenedit.tianlang.picture.R;

/**
 * Rows of the home list: an icon and the label built by PreloadTask.
 */
public class EditListAdapter extends BaseAdapter {

    /**
     * Row icons by position: saved images, share.
     */
    public static final int[] ICONS = {android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_share};

    /**
     * A raw list: each element is shown through String.valueOf, so any object type works and a
     * null element shows as "null".
     */
    public List items;

    public MainActivity activity;

    public EditListAdapter(List items, MainActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view instead of a crash on size().
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_edit_list, parent, false);
            holder = new RowHolder();
            holder.iconView = convertView.findViewById(R.id.edit_list_icon);
            holder.textView = convertView.findViewById(R.id.edit_list_text);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // The modulo cycles through the icons, so position 2 gets the gallery icon again and
        // position 3 the share icon.
        holder.iconView.setImageResource(ICONS[position % ICONS.length]);
        holder.textView.setText(String.valueOf(items.get(position)));
        return convertView;
    }

    public class RowHolder {

        public ImageView iconView;

        public TextView textView;
    }
}
