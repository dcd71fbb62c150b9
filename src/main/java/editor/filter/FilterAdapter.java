/*
 * Feeds a horizontal RecyclerView of filter previews, where each row shows the shared thumbnail
 * tinted by one FilterItem's channel scales, with its name and selected state. Binding tags each
 * row view with its position. The click handler reads that tag back and drives the FilterPanel
 * through its public fields. It previews the filter, updates the selection and, when a host is
 * set, pushes the dominant channel and a slider value to the activity.
 */
package editor.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.baseallviews.ImageRoundView;

/// 显示滤镜的控件适配器
public class FilterAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /// 用显示的滤镜列表
    public List<FilterItem> filters;

    /// 滤镜的列表单元
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageRoundView icon;
        public TextView nameView;

        public FilterViewHolder(View root) {
            super(root);

            icon = root.findViewById(R.id.filter_icon);
            nameView = root.findViewById(R.id.filter_name);
            rootView = root.findViewById(R.id.rootviews);
        }
    }

    /// 构造
    public FilterAdapter(List<FilterItem> filters) {
        this.filters = filters;
        colorMatrix = new ColorMatrix();
    }

    /**
     * Binds one row: the shared thumbnail, the name, the selected state on the root view, and a
     * color filter from the item's four scales; e.g. 128,128,128,128 gives 1.0 on every channel,
     * leaving the thumbnail as is.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        FilterViewHolder holder = (FilterViewHolder) vh;
        FilterItem filter = filters.get(position);
        holder.icon.setImageBitmap(thumbnail);
        holder.nameView.setText(filter.name);
        holder.rootView.setSelected(filter.selected);

        // 应用滤镜
        colorMatrix.setScale(toScale(filter.redScale), toScale(filter.greenScale), toScale(filter.blueScale), toScale(filter.alphaScale));
        // The shared colorMatrix was just reset from this row's item, so each row's filter
        // reflects only its own scales.
        holder.icon.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        //将索引key与视图绑定
        holder.itemView.setTag(position);
    }

    /**
     * Every row view gets this adapter as its click listener, and onClick relies on the position
     * tag set during binding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentview, int viewType) {
        Context context = parentview.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edit_filterrecycleview, parentview, false);
        view.setOnClickListener(this);
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /// 用于显示的滤镜缩略图
    public Bitmap thumbnail = null;

    public interface FilterClickListener {
    }

    public FilterClickListener clickListener = null;
    public ColorMatrix colorMatrix;

    /**
     * Maps a stored scale to a multiplier with 128 as 1.0, so 64 gives 0.5 and 192 gives 1.5.
     */
    public final float toScale(int v) {
        return (float) v / 128;
    }

    /**
     * Does nothing until a listener is attached; FilterPanel attaches a PanelFilterListener in its
     * constructor, and this method works on that listener's panel directly.
     */
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            int index = (int) view.getTag();
            ((PanelFilterListener) (clickListener)).panel.selectedIndex = index;
            // The panel's filters list is the same list this adapter was built over, so the tag
            // indexes it directly.
            FilterItem item = ((PanelFilterListener) (clickListener)).panel.filters.get(index);

            ((PanelFilterListener) (clickListener)).panel.applyFilter(item);
            ((PanelFilterListener) (clickListener)).panel.selectFilter(index);

            if (((PanelFilterListener) (clickListener)).panel.host != null) {
                // Picks the strongest color channel as the mode; red wins ties because later
                // checks need a strictly larger value, e.g. scales 133,135,128 give mode 2 with
                // max 135.
                int max = item.redScale;
                ((PanelFilterListener) (clickListener)).panel.mode = 1;
                if (item.greenScale > max) {
                    max = item.greenScale;
                    ((PanelFilterListener) (clickListener)).panel.mode = 2;
                }
                // Afterwards the activity's filter panel is shown only for non-default picks and
                // gets the mode as filterChannel. The slider is set to max*1000/230, so 135 gives
                // 586 after truncation. The item's four scales are then copied into the panel's
                // currentFilter.
                if (item.blueScale > max) {
                    max = item.blueScale;
                    ((PanelFilterListener) (clickListener)).panel.mode = 3;
                }

                ((FunPictureEditActivity) (((PanelFilterListener) (clickListener)).panel.host)).filterPanel.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
                ((FunPictureEditActivity) (((PanelFilterListener) (clickListener)).panel.host)).filterChannel = ((PanelFilterListener) clickListener).panel.mode;
                ((FunPictureEditActivity) (((PanelFilterListener) (clickListener)).panel.host)).smoothSeekBar.setProgress((int) (max * 1000f / 230));

                ((PanelFilterListener) clickListener).panel.currentFilter.redScale = item.redScale;
                ((PanelFilterListener) clickListener).panel.currentFilter.greenScale = item.greenScale;
                ((PanelFilterListener) clickListener).panel.currentFilter.blueScale = item.blueScale;
                ((PanelFilterListener) clickListener).panel.currentFilter.alphaScale = item.alphaScale;
            }
        }
    }

}
