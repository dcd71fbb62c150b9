package app.photo.edit.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.ShowCameraActivity;

/**
 * The camera's filter strip over activity.filters (the names; cell 0 keeps the photo as it is,
 * cell n is filter n-1). A tap chooses that filter for the preview and for the next shot; the
 * chosen cell is shown selected.
 */
public class CameraFilterAdapter extends RecyclerView.Adapter<CameraFilterAdapter.FilterHolder>
        implements View.OnClickListener {

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public FilterHolder(View root) {
            super(root);
            nameView = root.findViewById(R.id.camera_filter_name);
        }
    }

    public final ShowCameraActivity activity;

    public CameraFilterAdapter(ShowCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_filter, parent, false);
        // One listener, the adapter, serves every cell. The cell's tag says which one was tapped.
        view.setOnClickListener(this);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        holder.nameView.setText((String) activity.filters.get(position));
        // Cell n is filter n-1, so cell 0 shows selected while selectedFilter is -1.
        holder.itemView.setSelected(position - 1 == activity.selectedFilter);
        // Set on each bind, so a recycled view carries its current position.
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
        // Example: tapping cell 3 chooses filter 2, and cell 0 gives -1, no filter.
        activity.selectedFilter = (int) view.getTag() - 1;
        // Volatile on the renderer, so the GL thread sees the new value on its next frame.
        activity.cameraView.renderer.filterIndex = activity.selectedFilter;
        activity.cameraView.requestRender();
        // Rebinds every cell, since both the old and the new selection change.
        notifyDataSetChanged();
    }
}
