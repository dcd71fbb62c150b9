package app.photo.edit.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.ShowCameraActivity;

/**
 * The camera's filter strip over activity.filters (CameraFilter cells). A tap chooses that filter
 * for the preview and for the next shot; the chosen cell is shown selected.
 */
public class CameraFilterAdapter extends RecyclerView.Adapter<CameraFilterAdapter.FilterHolder>
        implements View.OnClickListener {

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public FilterHolder(View root) {
            super(root);
            nameView = (TextView) root.findViewById(R.id.camera_filter_name);
        }
    }

    public final ShowCameraActivity activity;

    public CameraFilterAdapter(ShowCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_filter, parent, false);
        view.setOnClickListener(this);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        CameraFilter filter = (CameraFilter) activity.filters.get(position);
        holder.nameView.setText(filter.name);
        holder.itemView.setSelected(filter.index == activity.selectedFilter);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return activity.filters.size();
    }

    /**
     * Sets selectedFilter (used by the shot) and the renderer's filterIndex (the preview builds
     * the program on its next frame, which requestRender asks for).
     */
    @Override
    public void onClick(View view) {
        CameraFilter filter = (CameraFilter) activity.filters.get((int) view.getTag());
        activity.selectedFilter = filter.index;
        activity.cameraView.renderer.filterIndex = filter.index;
        activity.cameraView.requestRender();
        notifyDataSetChanged();
    }
}
