/*
 * Feeds a RecyclerView one flat list in which type 0 entries are date headers and every other
 * entry is an image cell sized for three columns. Each image cell stores its adapter position as
 * its view tag when bound. The shared click and long-click handlers read that tag back and pass it
 * to listener.
 */
package app.photo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import common.util.ViewAnimations;

import java.util.List;

import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.screen.CaptureImageEntity;

/* 列表显示适配器 */
public class CaptureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,View.OnLongClickListener {
    /**
     * The caller's list is used as given; count, view type and binding all read it by position.
     */
    public List<CaptureImageEntity> entities;//数据源集合
    /**
     * Width is the screen width split into 3 columns with integer division; height is 1.5 times
     * that, truncated. For a 1080 px screen: 360 by 540.
     */
    public int itemWidth,itemHeight;//图像标准尺寸
    public RequestOptions imageOptions;
    /**
     * While null, taps and long presses on cells do nothing.
     */
    public ItemClickListener listener = null;

    public interface ItemClickListener{
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }

    public CaptureListAdapter(List<CaptureImageEntity> entities, Context context){
        this.entities = entities;
        if (null == imageOptions) {
            imageOptions = new RequestOptions()
                    .placeholder(R.drawable.drawable_myimagedef);
        }
        int width = ViewAnimations.getScreenWidth(context);
        int column = 3;
        itemWidth = width / column;
        itemHeight = (int) (itemWidth * 1.5);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type doubles as the view type: 0 gives a header, anything else an image
        // cell.
        return entities.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Header views get no click handlers, so they never reach onClick or onLongClick.
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_capture_myciamgents, null);
            holder = new TimeHolder(view);
        } else {
            // Inflated against the parent without attaching, so the item's XML layout params
            // apply; the adapter handles clicks for every image cell.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fieants, parent, false);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            holder = new ImageHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CaptureImageEntity entity = entities.get(position);

        if(entities.get(position).type == 0){
            TimeHolder timeHolder = (TimeHolder) holder;
            timeHolder.titleView.setText(entity.date);
        }else{
            ImageHolder imageHolder = (ImageHolder) holder;
            // The image view's parent must be a ConstraintLayout, or this cast fails.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageHolder.imageView.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;

            // Loading through the application instance ties the request to the app, not to the
            // screen's lifecycle.
            Glide.with(MyApplication.instance).load(entity.path).apply(imageOptions).into(imageHolder.imageView);
            // Set on every bind, so a recycled cell reports its current position rather than an
            // old one.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public void onClick(View v) {
        if(null != listener){
            // The tag is an Integer set in onBindViewHolder; only image cells carry this listener.
            listener.onItemClick(v,(Integer) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(null != listener){
            listener.onItemLongClick(v,(Integer)v.getTag());
        }
        // Returning true consumes the long press, so no click follows it when the finger lifts.
        return true;
    }

    /**
     * Header row holding the date text.
     */
    public static class TimeHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TimeHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_time);
        }
    }

    /**
     * Image row; its image view is resized on each bind.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_icon);
        }
    }

}
