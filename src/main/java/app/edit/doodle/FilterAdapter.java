/*
 * Shows the doodle brush icons in a RecyclerView and handles taps on them. Each bound row keeps
 * its position as a tag and shows its item's selected flag on its root view. A tap reads the tag,
 * reaches DoodlePanel through the DoodleFilterBridge listener and applies that brush. It then
 * marks only that item as selected and rebinds the whole list.
 */
package app.edit.doodle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.baseallviews.ImageRoundView;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements View.OnClickListener {
	public List<FilterItem> items;

	public FilterAdapter(List<FilterItem> data) {
		super();
		items = data;
	}

	/**
	 * An empty marker type. onClick casts whatever listener is set here to DoodleFilterBridge.
	 */
	public interface OnFilterSelectListener {
	}

	public OnFilterSelectListener listener = null;

	public static class FilterViewHolder extends RecyclerView.ViewHolder {
		public ImageRoundView icon;
		public View rootView;

		public FilterViewHolder(View view) {
			super(view);
			icon = view.findViewById(R.id.filter_icon);
			TextView name = view.findViewById(R.id.filter_name);
			rootView = view.findViewById(R.id.rootviews);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FilterViewHolder viewHolder = (FilterViewHolder) holder;
		FilterItem item = items.get(position);
		viewHolder.icon.setImageResource(item.iconRes);
		viewHolder.rootView.setSelected(item.selected);
		// The tag is refreshed with the bound position on every bind, so after a rebind a tap
		// reports the row's current position.
		viewHolder.itemView.setTag(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.layout_edit_recycleview_view, parent, false);
		// This adapter is the single click listener for every row, and rows are told apart by
		// their tag.
		view.setOnClickListener(this);
		return new FilterViewHolder(view);
	}

	@Override
	public void onClick(View v) {
		if (null == listener) {
			return;
		}
		int position = (Integer)v.getTag();
		DoodleFilterBridge bridge = (DoodleFilterBridge) this.listener;
		DoodlePanel panel = bridge.panel;
		panel.selectedIndex = position;
		//更改画笔图标
		DoodlePanel.setPenStyle(panel, position);
		
		// Every other item's flag is cleared, so exactly one icon shows as selected after the
		// rebind.
		for (int i = 0; i < panel.filterItems.size(); i++) {
			panel.filterItems.get(i).selected = (position == i);
		}
		
		bridge.panel.colorAdapter.notifyDataSetChanged();
	}

}
