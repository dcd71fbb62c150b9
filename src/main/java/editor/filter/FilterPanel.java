/*
 * Runs filter editing mode. start shows the bitmap unfiltered and loads the list on a worker pool,
 * and clicks in the list preview a filter on the image view through its color filter. OK renders
 * the filtered view into a new bitmap for the activity. The adapter's click handler reaches into
 * this panel's public fields (selectedIndex, mode, currentFilter, filters) through
 * PanelFilterListener, so those fields are state shared by both classes.
 */
package editor.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.capture.GlExecutors;

import h.a.a.callback.EditorResultCallback;
import h.a.a.callback.Holder;
import h.a.a.callback.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.R;

/// 应用滤镜的面板
public class FilterPanel implements View.OnClickListener, Tracker {
    public FilterAdapter adapter;
    public View root;
    public ImageView imageView;       // 图片控件
    public EditorResultCallback callback; // 回调接口
    public FunPictureEditActivity activity;
    public boolean loading;
    public Bitmap sourceBitmap = null;           // 滤镜缩略图所用的图片

    /// 构造
    public FilterPanel(View root, ImageView imageView, FunPictureEditActivity activity, EditorResultCallback callback, Holder host) {
        this.root = root;
        this.imageView = imageView;
        this.activity = activity;
        this.callback = callback;
        this.host = host;

        ((TextView) root.findViewById(R.id.center_text)).setText(R.string.img_edit_filter);
        filterList = root.findViewById(R.id.show_frams_recycleview);
        root.findViewById(R.id.cancle_btn).setOnClickListener(this);
        root.findViewById(R.id.ok_btn).setOnClickListener(this);

        filters = new ArrayList<>();
        if (adapter == null) {
            adapter = new FilterAdapter(filters);
        }
        filterList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Horizontal, so the thumbnails scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);

        // Connects list clicks back to this panel; without it FilterAdapter.onClick does nothing.
        adapter.clickListener = new PanelFilterListener(this);

        colorMatrix = new ColorMatrix();
    }

    /// 进入滤镜模式: shows the bitmap unfiltered and loads the filter list on the worker pool
    public void start(Bitmap b) {
        sourceBitmap = b;
        imageView.setImageBitmap(b);
        imageView.setColorFilter(null);
        imageView.setVisibility(View.VISIBLE);
        root.setVisibility(View.VISIBLE);
        // -1 means nothing has been picked yet in this session, which OK treats the same as the
        // default.
        selectedIndex = -1;
        // The pool is created on the first start and reused by later calls.
        if (executor == null) {
            executor = GlExecutors.getInstance().newThreadPool();
        }
        executor.execute(new FilterLoader(this));
    }

    /// 退出滤镜模式: hides the panel and resets the list to the default filter
    public void exit() {
        root.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        imageView.setColorFilter(null);
        selectFilter(0);
    }

    /// 选用指定的滤镜
    public final void selectFilter(int index) {
        // Loops over filterCount rather than the list size, so it has no effect until the loader's
        // main-thread step has published the count.
        for (int i = 0; i < filterCount; i++) {
            filters.get(i).selected = (index == i);
        }
        adapter.notifyDataSetChanged();
    }

    public int mode = 1;       //滤镜的模式(1:红;2:绿;3蓝)
    public int selectedIndex = -1;     //记录选中的滤镜
    public int filterCount = 0;       //记录滤镜数目;
    public FilterItem currentFilter;           //当前滤镜
    public List<FilterItem> filters;    //滤镜列表
    public RecyclerView filterList; //滤镜列表控件
    public Holder host;        //宿主
    public ExecutorService executor;  //加载滤镜列表的线程池

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                // With no callback set, both buttons do nothing.
                if (callback == null) {
                    return;
                }
                // Index 0 is the default filter, and -1 means nothing was picked. Only a chosen
                // filter produces a bitmap; both others report no change.
                if (selectedIndex > 0) {
                    // Output size is the drawable's size times the image matrix scale, i.e. the
                    // size shown on screen; e.g. a 1000x800 drawable at scale 0.5 gives a 500x400
                    // bitmap.
                    int bitmapW = imageView.getDrawable().getBounds().width();
                    imageView.getImageMatrix().getValues(matrixValues);
                    int w = (int) (bitmapW * matrixValues[Matrix.MSCALE_X]);
                    int bitmapH = imageView.getDrawable().getBounds().height();
                    imageView.getImageMatrix().getValues(matrixValues);
                    int h = (int) (bitmapH * matrixValues[Matrix.MSCALE_Y]);
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap
                            .Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);

                    // Laying the view out at the bitmap size and drawing it copies what the view
                    // shows, current color filter included, into the new bitmap.
                    imageView.layout(0, 0, w, h);
                    imageView.draw(canvas);
                    ((FunPictureEditActivity) callback).applyBitmapResult(true, bitmap);
                } else {
                    ((FunPictureEditActivity) callback).applyBitmapResult(false, null);
                }
                return;
            // Cancel reports no change, whatever filter was being previewed.
            case R.id.cancle_btn:
                if (callback == null) {
                    return;
                }
                ((FunPictureEditActivity) callback).applyBitmapResult(false, null);
                return;
            default:
                break;
        }
    }

    public ColorMatrix colorMatrix;     //滤镜绘制工具
    /**
     * Scratch array for Matrix.getValues, which fills nine entries.
     */
    public float[] matrixValues = new float[10];

    public float toScale(int v) {
        return (float) v / 128;
    }

    /// 对图形应用指定的滤镜
    public final void applyFilter(FilterItem f) {
        // Scales each channel on its own; e.g. scales 132,106,69,121 become multipliers of about
        // 1.031, 0.828, 0.539 and 0.945.
        colorMatrix.setScale(toScale(f.redScale), toScale(f.greenScale), toScale(f.blueScale), toScale(f.alphaScale));
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }
}
