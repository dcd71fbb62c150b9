/*
 * Fills the font grid from a list of FontStyleItem. Each cell's sample text takes the item's
 * typeface, and its selection flag picks both the background and the text colour resources.
 * Recycled cells are searched with findViewById on every bind, since no holder is kept.
 */
package app.textedit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import screenedit.tianlang.picture.MyTextActivity;
import screenedit.tianlang.picture.R;

/**
 * Font grid of MyTextActivity: each cell shows a sample text in its typeface, the selected one
 * highlighted.
 */
public class FontStyleAdapter extends BaseAdapter {

    public List<FontStyleItem> items;
    public MyTextActivity activity;

    public FontStyleAdapter(List<FontStyleItem> items, MyTextActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The items list must be non-null, since size() is called on it directly.
        return items.size();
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
        if (convertView == null) {
            // Every attribute below is set on each call, so a recycled cell never keeps the
            // previous item's colours or typeface.
            convertView = View.inflate(activity, R.layout.item_font_style, null);
        }
        TextView sample = convertView.findViewById(R.id.font_style_text);
        FontStyleItem item = items.get(position);
        sample.setTypeface(item.typeface);
        sample.setSelected(item.selected);
        sample.setBackgroundColor(activity.getResources().getColor(
                item.selected ? R.color.font_style_selected_bg : R.color.font_style_bg));
        sample.setTextColor(activity.getResources().getColor(
                item.selected ? R.color.font_style_selected_text : R.color.font_style_text));
        return convertView;
    }
}
