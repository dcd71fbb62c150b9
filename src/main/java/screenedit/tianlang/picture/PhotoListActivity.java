/*
 * Lists images in two grids on a two-page pager, switched by swiping or by the left and right tab
 * buttons. A CaptureLoader created in onCreate fills list1 through loadCaptures and list2 through
 * a SecondaryScanTask on its executor. Page 0 loads at start, on every selection and when a
 * com.update.sdcard.data broadcast arrives, while page 1 is first scanned when it is selected or
 * after a delete succeeds. Deleting goes through deleteDialog: confirm reads showingList1 and
 * selectedPosition, which must already point at the chosen item, and queues a delete task on the
 * same executor. onDeleteFinished and onRemoveFinished post their work to handler, so their view
 * updates run on the main thread.
 */
package screenedit.tianlang.picture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.edit.SecondGridSpanLookup;
import app.edit.SecondGridItemListener;
import app.edit.common.ConfirmDialog;
import app.edit.common.DeleteCallback;
import h.a.a.sticker.StickerPagerAdapter;
import h.a.a.callback.Renderer;
import h.a.a.callback.Stickable;
import app.capture.ToastUtil;
import app.edit.PhotoSpanSizeLookup;
import app.edit.PhotoItemClickListener;
import app.photo.ui.CaptureListAdapter;
import app.photo.ui.CaptureLoader;
import app.photo.ui.SecondaryScanTask;
import app.photo.ui.ImageDeleteTask;
import app.photo.ui.CaptureDeleteTask;

import java.util.ArrayList;
import java.util.List;

import screenedit.tianlang.picture.screen.CaptureImageEntity;

public class PhotoListActivity extends Activity implements View.OnClickListener, Stickable , DeleteCallback {
    public ViewPager pager;
    public TextView leftTab;
    public TextView rightTab;
    /**
     * Declared as Renderer but assigned a CaptureLoader in onCreate, which is why each use casts
     * it.
     */
    public Renderer loader;
    public UiHandler handler;
    public View loadingView1;
    public ProgressBar progress1;
    public TextView loadingText1;
    public RecyclerView grid1;
    public List<CaptureImageEntity> list1;
    public CaptureListAdapter adapter1;
    public View loadingView2;
    public ProgressBar progress2;
    public TextView loadingText2;
    public RecyclerView grid2;
    public List<CaptureImageEntity> list2;
    public CaptureListAdapter adapter2;
    /**
     * Tells confirm which list selectedPosition points into.
     */
    public boolean showingList1 = true;
    public Intent browseIntent;
    public Intent browseIntent2;
    public ConfirmDialog deleteDialog;
    /**
     * Position of the item to delete within list1 or list2, the list being chosen by showingList1.
     */
    public int selectedPosition = 0;
    /**
     * Non-null once the receiver has been registered, so onResume registers it only once.
     */
    public IntentFilter filter;
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The tab for the current page is disabled and the other one enabled. Page 0 reloads
            // captures on every selection, and shows the loading view only while list1 is empty.
            if (position == 0) {
                leftTab.setEnabled(false);
                rightTab.setEnabled(true);
                if (list1.size() == 0) {
                    loadingView1.setVisibility(View.VISIBLE);
                    progress1.setVisibility(View.VISIBLE);
                    loadingText1.setText(getText(R.string.img_edit_load_picture));
                }
                ((CaptureLoader) loader).loadCaptures();
            } else {
                leftTab.setEnabled(true);
                rightTab.setEnabled(false);
                if (list2.size() == 0) {
                    loadingView2.setVisibility(View.VISIBLE);
                    progress2.setVisibility(View.VISIBLE);
                    loadingText2.setText(getText(R.string.img_edit_load_picture));
                }
                // loadingSecondary stops a second scan from being queued while one is still
                // running, for example when the user switches pages back and forth quickly.
                CaptureLoader captureLoader = (CaptureLoader) loader;
                if (!captureLoader.loadingSecondary) {
                    captureLoader.executor.execute(new SecondaryScanTask(captureLoader));
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        findViewById(R.id.photo_back).setOnClickListener(this);
        leftTab = findViewById(R.id.left_text);
        rightTab = findViewById(R.id.right_text);
        pager = findViewById(R.id.photo_page);
        deleteDialog = new ConfirmDialog(this, this.getString(R.string.img_select_delete_msg));
        deleteDialog.cancelable = false;
        deleteDialog.listener = this;
        handler = new UiHandler();
        loader = new CaptureLoader(this);
        browseIntent = new Intent(this, PhotoBrowseActivity.class);
        browseIntent2 = new Intent(this, PhotoBrowseActivity.class);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        ArrayList<View> pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both pages come from the same layout, so each id is looked up inside its own page to get
        // that page's views.
        View page0 = inflater.inflate(R.layout.item_photo_page, null);
        View page1 = inflater.inflate(R.layout.item_photo_page, null);
        pages.add(page0);
        pages.add(page1);
        loadingView1 = page0.findViewById(R.id.loading);
        progress1 = loadingView1.findViewById(R.id.pb_load);
        loadingText1 = loadingView1.findViewById(R.id.tv_load);
        grid1 = page0.findViewById(R.id.page_recycle_view);
        loadingView2 = page1.findViewById(R.id.loading);
        progress2 = loadingView2.findViewById(R.id.pb_load);
        loadingText2 = loadingView2.findViewById(R.id.tv_load);
        grid2 = page1.findViewById(R.id.page_recycle_view);
        StickerPagerAdapter pageAdapter = new StickerPagerAdapter(pages);
        pager.setAdapter(pageAdapter);
        pager.addOnPageChangeListener(pageListener);

        this.list1 = new ArrayList<>();
        this.adapter1 = new CaptureListAdapter(this.list1, this);
        // Three columns; the span lookup decides how many columns each item takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        this.grid1.setLayoutManager(layoutManager);
        this.grid1.setHasFixedSize(true);
        layoutManager.setSpanSizeLookup(new PhotoSpanSizeLookup(this));
        this.adapter1.listener = new PhotoItemClickListener(this);
        // Adds 13 px of space to the right of and below each item.
        this.grid1.addItemDecoration(new ItemSpacingDecoration(13));
        this.grid1.setAdapter(this.adapter1);


        // grid2 needs its own manager, since a layout manager can be attached to only one
        // RecyclerView.
        layoutManager = new GridLayoutManager(this, 3);
        list2 = new ArrayList<>();
        adapter2 = new CaptureListAdapter(list2,PhotoListActivity.this);
        grid2.setLayoutManager(layoutManager);
        grid2.setHasFixedSize(true);
        layoutManager.setSpanSizeLookup(new SecondGridSpanLookup(this));
        adapter2.listener = new SecondGridItemListener(this);
        grid2.addItemDecoration(new ItemSpacingDecoration(13));
        grid2.setAdapter(adapter2);

        // Only page 0 loads at start; the pager does not call onPageSelected for its initial page,
        // so page 1 stays empty until it is selected.
        loadingView1.setVisibility(View.VISIBLE);
        progress1.setVisibility(View.VISIBLE);
        loadingText1.setText(getText(R.string.img_edit_load_picture));
        ((CaptureLoader) loader).loadCaptures();

    }

    @Override
    public void confirm() {
        // The path and index are read now, before the task runs, so the task works on the entry
        // that was selected when the dialog was confirmed.
        if (showingList1) {
            //删除 图片 资源
            String path = list1.get(selectedPosition).path;
            CaptureLoader captureLoader = (CaptureLoader) loader;
            captureLoader.executor.execute(new ImageDeleteTask(captureLoader, path, selectedPosition));
        } else {
            //删除 图片 
            String path = list2.get(selectedPosition).path;
            CaptureLoader captureLoader = (CaptureLoader) loader;
            captureLoader.executor.execute(new CaptureDeleteTask(captureLoader, path, selectedPosition));
        }
        // The dialog closes as soon as the task is queued, without waiting for the task to finish.
        deleteDialog.dismiss();
    }

    /** Leaves a fixed gap to the right of and below each grid item. */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            outRect.right = spacing;
        }
    }

    /**
     * The no-arg Handler constructor binds to the looper of the creating thread; because this one
     * is created in onCreate, it posts onto the main thread.
     */
    public static class UiHandler extends Handler {
        public UiHandler() {
            super();
        }

    }


    /**
     * May be called from any thread; the work is posted so that list2 and its views are touched
     * only on the main thread. On success list2 is rescanned unless a scan is already running. If
     * list2 is empty at that moment, page 1 shows the no-data text with the spinner hidden.
     */
    public void onDeleteFinished(final boolean success, int position) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    //加载 准备的 list2
                    CaptureLoader captureLoader = (CaptureLoader) loader;
                    if (!captureLoader.loadingSecondary) {
                        captureLoader.executor.execute(new SecondaryScanTask(captureLoader));
                    }
                    if (list2.size() == 0) {
                        loadingView2.setVisibility(View.VISIBLE);
                        progress2.setVisibility(View.GONE);
                        loadingText2.setText(R.string.def_page_no_data);
                    }
                } else {
                    ToastUtil.showToastText("Delete Fail");
                }
            }
        });
    }

    /**
     * Same pattern for list1: on success the captures are reloaded, and an empty list1 shows the
     * no-data text on page 0.
     */
    public void onRemoveFinished(final boolean success, int position) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    //重新获取数据
                    ((CaptureLoader) loader).loadCaptures();
                    if (list1.size() == 0) {
                        loadingView1.setVisibility(View.VISIBLE);
                        progress1.setVisibility(View.GONE);
                        loadingText1.setText(R.string.def_page_no_data);
                    }
                } else {
                    ToastUtil.showToastText("Delete Fail");
                }
            }
        });
    }

    @Override
    public void cancel() {
        deleteDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Moving to the other page through setCurrentItem fires onPageSelected, which does the
        // loading. Tapping the tab of the page already shown changes nothing, and that tab is
        // disabled anyway.
        int id = view.getId();
        if (id == R.id.photo_back) {
            finish();
        } else if (id == R.id.left_text) {
            pager.setCurrentItem(0);
        } else if (id == R.id.right_text) {
            pager.setCurrentItem(1);
        }
    }

    public void onResume() {
        super.onResume();
        // Registered on the first resume and unregistered in onDestroy, so the lists reload
        // whenever another screen sends com.update.sdcard.data, also one that covers this screen.
        if (filter == null){
            filter = new IntentFilter("com.update.sdcard.data");
            registerReceiver(updateReceiver,filter);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is caught and printed.
        try{
            if (updateReceiver != null){
                unregisterReceiver(updateReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && "com.update.sdcard.data".equals(action)) {
                    // Only list1 is reloaded here; list2 is refreshed when page 1 is selected or
                    // after a delete.
                    if (loader != null) {
                        ((CaptureLoader) loader).loadCaptures();
                    }
                }
            }
        }
    };
}
