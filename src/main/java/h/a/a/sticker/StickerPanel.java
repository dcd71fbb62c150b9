package h.a.a.sticker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import h.a.a.callback.EditorHost;
import h.a.a.callback.EditorResultCallback;
import h.a.a.callback.ToolListener;
import app.capture.GlExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.MySticketView.StickerView;
import screenedit.tianlang.picture.R;

/**
 * Drives the sticker mode of the picture editor. The constructor wires the cancel and OK buttons
 * and starts LoadStickersTask, which fills the id lists and builds the paged grids; start hands in
 * the bitmap to edit and shows the panel. A grid tap calls addStickerImage, which loads the
 * full-size asset, centres it on the StickerView and stores it in the view's bank. OK shows a
 * progress dialog, captures the main image matrix and runs ExportTask, which merges the stickers
 * into resultBitmap and reports success. Cancel clears the stickers and reports failure.
 */
public class StickerPanel implements View.OnClickListener, ToolListener {

    /**
     * 容器最大页数
     */
    public int maxPages = 6;


    /**
     * 贴纸的样式图标
     */
    public List<Integer> imageIconIds;
    /**
     * Filled by LoadStickersTask from StickerResources, one list per page; these cover pages 1 to
     * 5 in declaration order.
     */
    public List<Integer> otherIconIds;
    public List<Integer> myImageIconIds;
    public List<Integer> mainIconIds;
    public List<Integer> fourIconIds;
    public List<Integer> fiveIconIds;
    /**
     * 贴纸分页容器
     */
    public ViewPager viewPager;

    /**
     * 编辑贴纸工具组件的tablayout
     */
    public TabLayout tabLayout;

    /**
     * Built on the first OK and reused after that; ExportTask dismisses it on the main thread.
     */
    public Dialog progressDialog;

    /**
     * 标签页需要的图标
     */
    public int[] tabIcons = {
            R.drawable.drawable_holdimageicon_one,
            R.drawable.drawable_holdimageicon_two,
            R.drawable.drawable_holdimageicon_three,
            R.drawable.drawable_holdimageicon_four,
            R.drawable.drawable_holdimageicon_five,
            R.drawable.drawable_holdimageicon_six, };

    /**
     * 页面切换时同步选中对应的标签
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // getTabAt returns null for a position that has no tab, for example before the tabs
            // are added.
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Worker pool for LoadStickersTask and ExportTask, taken from GlExecutors in the constructor.
     */
    public ExecutorService executor;
    public FunPictureEditActivity activity;
    public StickerView stickerView;
    /**
     * Set by start and copied by ExportTask, so start must run before OK.
     */
    public Bitmap sourceBitmap;
    /**
     * Captured from the main image view on OK, just before ExportTask reads it.
     */
    public Matrix imageMatrix;
    /**
     * Written by ExportTask and handed to resultCallback.
     */
    public Bitmap resultBitmap;
    public EditorHost editorHost;
    public StickerResources resources;
    public View rootView;
    public EditorResultCallback resultCallback;
    public List<View> pages;

    /**
     * The host and the callback are cast to FunPictureEditActivity wherever they are used, so both
     * are expected to be that activity.
     */
    public StickerPanel(View view, StickerView stickerView, FunPictureEditActivity activity, EditorResultCallback callback, EditorHost editorHost) {
        this.rootView=view;
        this.stickerView = stickerView;
        // The view tells the panel when a sticker is selected (syncSeekBar, setToolbarVisible).
        stickerView.panel = this;
        this.activity = activity;
        this.resultCallback = callback;
        this.editorHost=editorHost;
        tabLayout = rootView.findViewById(R.id.sticker_main_tab);
        viewPager = rootView.findViewById(R.id.sticker_main_viewpager);
        ((TextView)rootView.findViewById(R.id.center_text)).setText(R.string.img_edit_stickers);
       rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);

        if (pages == null)
            pages = new ArrayList<>();
        else
            pages.clear();


        if (executor == null) executor = GlExecutors.getInstance().newThreadPool();
        // Loading runs off the main thread; the grids and tabs appear once the task posts back.
        executor.execute(new LoadStickersTask(this));
    }


    /**
     * Reads a value for the selected sticker from the view and mirrors it in the host's seek bar.
     * It does nothing when there is no host.
     */
    public void syncSeekBar(){
        if(editorHost!=null){
            int size=   stickerView.getIndexItemForSeekBarSize();
           ((FunPictureEditActivity)editorHost).stickerSeekBar.setProgress(size);
        }
    }


    /**
     * Shows or hides the host's sticker toolbar view; GONE also frees the toolbar's layout space.
     */
    public void setToolbarVisible(boolean isVisible){
        if(editorHost!=null){
            if (isVisible)
                ((FunPictureEditActivity)editorHost).stickerPanel.setVisibility(View.VISIBLE);
            else
                ((FunPictureEditActivity)editorHost).stickerPanel.setVisibility(View.GONE);

        }
    }

    /**
     * Enters sticker mode on bitmap b, the image OK merges the stickers into.
     */
    public void start(Bitmap b) {
        sourceBitmap = b;
        rootView.setVisibility(View.VISIBLE);
        stickerView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves sticker mode: hides the panel and the sticker layer.
     */
    public void exit() {
        rootView.setVisibility(View.GONE);
        stickerView.setVisibility(View.GONE);
    }

    /**
     * 添加贴纸元素
     *
     * @param page     页码
     * @param position 第几个元素
     */
    void addStickerImage(int page, int position) {
        // The grid and the assets share numbering: page 0, position 2 loads
        // imageStickers/image1/bigimage3.png.
        String imageName = "imageStickers/image" + (page + 1) + "/bigimage" + (position + 1) + ".png";
        AssetManager assets = MyApplication.instance.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            // A missing or unreadable asset leaves bitmap null, so no sticker is added, but the
            // toolbar below is still shown.
            InputStream stream = assets.open(imageName);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // 贴纸居中放置，宽度不超过容器的一半
            StickerItem item = new StickerItem(stickerView.getContext());
            item.image = bitmap;
            bitmap.setHasAlpha(true);
            // Example: an 800x400 bitmap on a 1080x1920 view gives width min(800, 540) = 540,
            // height 400*540/800 = 270, left 540-270 = 270 and top 960-135 = 825. Smaller bitmaps
            // keep their own width.
            int width = Math.min(bitmap.getWidth(), stickerView.getWidth() >> 1);
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            int left = (stickerView.getWidth() >> 1) - (width >> 1);
            int top = (stickerView.getHeight() >> 1) - (height >> 1);
            item.imageRect = new RectF(left, top, left + width, top + height);
            item.matrix = new Matrix();
            // Translate, then scale about (left, top): the bitmap's origin lands on that corner
            // and stays fixed while scaling, so the image fills imageRect exactly.
            item.matrix.postTranslate(item.imageRect.left, item.imageRect.top);
            item.matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight(),
                    item.imageRect.left, item.imageRect.top);
            item.initWidth = item.imageRect.width();
            item.isDrawHelpTool = true;
            item.selectRect = new RectF(item.imageRect);
            item.expandSelection();
            item.cornerIconRect = new Rect(0, 0, StickerItem.handleBitmap.getWidth(), StickerItem.handleBitmap.getHeight());
            item.otherCornerIconRect = new Rect(0, 0, StickerItem.moveBitmap.getWidth(),
                    StickerItem.moveBitmap.getHeight());
            // The handle areas are 60-pixel squares centred on the selection's top-left and
            // bottom-right corners; copies of them serve as the touch regions.
            item.topLeftRect = new RectF(item.selectRect.left - 30.0F, item.selectRect.top - 30.0F,
                    item.selectRect.left + 30.0F, item.selectRect.top + 30.0F);
            item.bottomRightRect = new RectF(item.selectRect.right - 30.0F, item.selectRect.bottom - 30.0F,
                    item.selectRect.right + 30.0F, item.selectRect.bottom + 30.0F);
            item.bottomRightTouchRect = new RectF(item.bottomRightRect);
            item.topLeftTouchRect = new RectF(item.topLeftRect);
            // Only the newest sticker draws its helper frame, so the previously selected sticker
            // hides its own.
            StickerItem currentItem = stickerView.currentItem;
            if (currentItem != null) {
                currentItem.isDrawHelpTool = false;
            }
            stickerView.currentItem = item;
            // imageCount is incremented before use, so each new sticker gets a key one above the
            // last.
            stickerView.bank.put(++stickerView.imageCount, item);
            stickerView.invalidate();
        }
        // Shows the sticker toolbar and sets the seek bar to 255 for the new sticker.
        if(editorHost!=null){
            ((FunPictureEditActivity)editorHost).stickerPanel.setVisibility(View.VISIBLE);
            ((FunPictureEditActivity)editorHost).stickerSeekBar.setProgress(255);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                //返回.这里去除新建的贴纸
                if (null != stickerView) {
                    // Clears the sticker layer, then reports failure with a null bitmap.
                    stickerView.releaseStickers();
                }
                if (null != resultCallback)
                    ((FunPictureEditActivity) resultCallback).applyBitmapResult(false, null);
                break;
            case R.id.ok_btn:
                if (executor == null) executor = GlExecutors.getInstance().newThreadPool();
                // The dialog cannot be cancelled, so it stays up until ExportTask dismisses it on
                // the main thread.
                if (progressDialog == null) {
                    String msg = activity.getString(R.string.img_edit_saving_image);
                    ProgressDialog dialog = new ProgressDialog(activity);
                    dialog.setCancelable(false);
                    dialog.setMessage(msg);
                    progressDialog = dialog;
                }
                progressDialog.show();
                // Read here on the main thread before the worker starts; ExportTask inverts it to
                // map stickers onto the bitmap.
                imageMatrix = activity.mainImageView.getImageViewMatrix();//获得mainImage的matrix
                executor.execute(new ExportTask(this));
                break;

        }


    }
}
