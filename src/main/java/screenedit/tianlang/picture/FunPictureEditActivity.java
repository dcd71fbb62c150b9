/*
 * Runs a photo editing screen. It takes a file path or content URI from the launching intent and
 * has an ImageEditor decode it, choosing the decode method by source type. The result is shown in
 * the main image view. The decoder reports back through showLoadedBitmap, showLoadFailure and
 * onSaveFinished, and each of these posts its UI work to mainHandler. switchEditMode opens one
 * editing panel at a time, building it on first use and handing it currentBitmap. Panel results
 * come back through applyBitmapResult into setEditBitmap, which records undo history and calls
 * exitEditMode. editMode is the shared state that back press, tab switching and new intents all
 * check before acting.
 */
package screenedit.tianlang.picture;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import common.util.ViewAnimations;

import app.edit.TabSelectListener;
import app.edit.SmoothSeekListener;
import app.edit.StickerSeekListener;
import app.edit.doodle.DoodlePanel;
import app.edit.doodle.RotateController;
import app.undo.ImageEditor;
import app.undo.UndoRedoPanel;
import h.a.a.f1.marker.Marker;
import app.edit.common.ConfirmDialog;
import app.edit.common.DeleteCallback;
import app.edit.common.crop.CropController;
import editor.filter.FilterPanel;
import app.edit.core.panel.frame.FrameController;
import app.paint.brush.BrushPanel;
import h.a.a.callback.EditorHost;
import h.a.a.callback.EditorResultCallback;
import h.a.a.callback.Holder;
import h.a.a.callback.Tracker;
import h.a.a.callback.Transformer;
import h.a.a.sticker.StickerPanel;
import app.textedit.TextEditorPanel;
import app.capture.ToastUtil;

import java.lang.ref.WeakReference;

import screenedit.tianlang.picture.MySticketView.StickerView;
import screenedit.tianlang.picture.allactivitys.GraffitiDrawView;
import screenedit.tianlang.picture.allactivitys.RotateView;
import screenedit.tianlang.picture.baseallviews.AutoImageEditView;
import screenedit.tianlang.picture.baseallviews.MyAutoImageEditViewForEdit;
import screenedit.tianlang.picture.baseallviews.MyCameraViewForImage;
import screenedit.tianlang.picture.baseallviews.cropeditlayout.CropImageView;
import screenedit.tianlang.picture.baseallviews.drawpaintlayout.CustomPaintLayout;

/**
 * The activity is its own callback for every interface it implements. Panels, the exit dialog and
 * the decoder all receive this instance (or activityRef.get()) and call back into it, so these
 * methods must stay on this class.
 */
public class FunPictureEditActivity extends BaseActivity implements Tracker,
        View.OnClickListener,
        DeleteCallback,
        EditorResultCallback,
        Holder,
        EditorHost,
        Transformer {

    public TextView loadingText;
    public TextView reloadText;

    //UI控件
    public MyAutoImageEditViewForEdit mainImageView;
    public MyCameraViewForImage cameraView;
    public TabLayout tabLayout;
    public View topView;
    public View doView;
    public ViewStub subTopStub;
    public ViewStub bottomSubStub;//底部处理
    //滤镜处理
    public FilterPanel filterController;
    public TextEditorPanel textController;
    public StickerPanel stickerController;
    public DoodlePanel graffitiController;
    public RotateController rotateController;
    public BrushPanel paintController;
    public FrameController frameController;
    public CropController cropController;
    public ConfirmDialog exitDialog;
    public View filterPanel;
    public SeekBar smoothSeekBar;
    public View stickerPanel;
    public SeekBar stickerSeekBar;
    /**
     * Declared as Marker but always created as an ImageEditor in startImageLoading, and every use
     * casts it back to ImageEditor.
     */
    public Marker imageLoader;
    public UndoRedoPanel undoRedoPanel;//编辑历史
    public View loadingView;
    public ProgressBar loadingProgress;
    /**
     * Created in readIntentData and set to null in onDestroy. The decoder callbacks return early
     * when it is null, so results arriving after destruction do nothing.
     */
    public MainHandler mainHandler;

    public String filePath;
    public Dialog saveDialog;
    public int sourceType;
    /**
     * Stays -1 unless the intent has source type 2. A positive width and height make
     * showLoadedBitmap render through cameraView instead of showing the bitmap directly.
     */
    public int surfaceWidth = -1;
    public int surfaceHeight = -1;
    /**
     * The image all panels start from and the undo history compares against. Only setEditBitmap
     * replaces it, and onDestroy recycles it.
     */
    public Bitmap currentBitmap;
    /**
     * Panels receive activityRef.get() rather than a plain reference. onDestroy clears it.
     */
    public WeakReference<FunPictureEditActivity> activityRef;
    //编辑模式: 0 无, 1 贴纸, 2 滤镜, 3 文字, 4 旋转, 5 裁剪, 6 涂鸦, 7 相框, 8 画笔
    public int editMode;
    /**
     * A ViewStub can be inflated only once, so these flags keep switchEditMode from inflating the
     * sub stubs a second time.
     */
    public boolean bottomInflated = false;
    public boolean topInflated = false;
    /**
     * Set only the first time filter mode opens, to the filter panel. Later modes never replace
     * it.
     */
    public Tracker editDelegate;
    public int filterChannel = 1;

    /**
     * Applies a new edited image. Passing the bitmap that is already current only closes the open
     * panel, with no history entry and no redraw. A null bitmap also closes the panel and shows
     * the empty-image toast.
     */
    public void setEditBitmap(Bitmap bitmap, boolean saveHistory) {
        if (bitmap != null) {

            // Checked by reference, not content. applyBitmapResult relies on this: on failure it
            // passes currentBitmap back, which lands here and simply leaves the mode.
            if (null != currentBitmap && currentBitmap == bitmap) {
                exitEditMode();
            } else {
                if (saveHistory) {
                    // Called before currentBitmap is reassigned, so the history receives the old
                    // and new images in that order.
                    undoRedoPanel.onImageChanged(currentBitmap, bitmap);
                    topView.setVisibility(View.VISIBLE);
                    topView.setAnimation(ViewAnimations.showTopAnimation());
                }
                mainImageView.setImageBitmap(bitmap);
                mainImageView.setDisplayType(AutoImageEditView.DisplayType.FIT_TO_SCREEN);
                // Leaves the mode before storing the new bitmap. exitEditMode reads editMode, not
                // currentBitmap, so the order only affects what the panels see while they close.
                exitEditMode();
                currentBitmap = bitmap;
            }
        } else {
            exitEditMode();
            ToastUtil.showToast(R.string.img_edit_image_emtyp);
        }
    }

    /**
     * Opens the panel for targetMode. Nothing happens if that mode is already open. Text mode (3)
     * must be left explicitly and shows a toast. Any other open mode makes the call return
     * silently. With no current bitmap, only the empty-image toast is shown.
     */
    public static void switchEditMode(FunPictureEditActivity activity, final int targetMode) {
        if (activity.editMode != targetMode) {
            if (activity.editMode == 3) {
                ToastUtil.showToast(R.string.img_edit_exit_txt_modle);
                return;
            }

            if (activity.editMode != 0) {
                return;
            }

            if (null == activity.currentBitmap) {
                ToastUtil.showToast(R.string.img_edit_image_emtyp);
                return;
            }

            // The edit background colour is set here and swapped back to the main colour in
            // exitEditMode.
            activity.doView.setBackgroundColor(activity.getResources().getColor(R.color.image_edit_bg));
            //强制图片缩放回比例1
            if (activity.mainImageView.getScale() != 1) {
                activity.mainImageView.animateScale(1.0f, 500);
            }
            activity.tabLayout.setVisibility(View.GONE);
            activity.tabLayout.setAnimation(ViewAnimations.hideAnimation());
            activity.topView.setVisibility(View.GONE);
            // Moves the top bar from its place to five times its own height upward over 300 ms, so
            // it slides out while being hidden.
            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -5.0f
            );
            anim.setDuration(300);
            activity.topView.setAnimation(anim);

            // Both stubs are inflated before the switch so the panel views looked up by id below
            // can be found. The flags make later calls skip inflate.
            if (!activity.topInflated) {
                activity.subTopStub.inflate();
                activity.topInflated = true;
            }
            if (!activity.bottomInflated) {
                activity.bottomSubStub.inflate();
                activity.bottomInflated = true;
            }

            switch (targetMode) {
                case 2:
                    // Each panel is built only on first use and then reused, so later visits to
                    // the same mode keep the same panel object.
                    if (activity.filterController == null) {
                        View views = activity.findViewById(R.id.image_edit_filter_views);
                        ImageView iv = activity.findViewById(R.id.filter_image_view);
                        activity.filterController = new FilterPanel(views, iv, activity.activityRef.get(), activity, activity);
                    }
                    if (activity.editDelegate == null) {
                        activity.editDelegate = activity.filterController;
                    }
                    //读取最新的图片bitmap
                    activity.filterController.start(activity.currentBitmap);
                    activity.mainImageView.setVisibility(View.GONE);
                    break;
                case 3:
                    if (activity.textController == null) {
                        RelativeLayout bottomBar = activity.findViewById(R.id.edit_txt_view);
                        RelativeLayout textLayout = activity.findViewById(R.id.text_view_layout);
                        activity.textController = new TextEditorPanel(bottomBar, textLayout, activity, activity.activityRef.get());
                    }
                    activity.textController.start(activity.currentBitmap);
                    // Text, sticker, doodle and brush modes draw over the main image, so it stays
                    // visible but its zoom and move are turned off. exitEditMode turns them back
                    // on.
                    activity.mainImageView.setScaleEnabled(false);
                    activity.mainImageView.setIndexImageMoveStatus(false);
                    break;
                case 5:
                    if (activity.cropController == null) {
                        View views = activity.findViewById(R.id.image_crop_view);
                        CropImageView iv = activity.findViewById(R.id.cropmageView);
                        activity.cropController = new CropController(views, iv, activity);
                    }
                    activity.cropController.start(activity.currentBitmap);
                    activity.mainImageView.setVisibility(View.GONE);
                    break;
                case 4:
                    if (activity.rotateController == null) {
                        RotateView rotateView = activity.findViewById(R.id.do_bitmap_view);
                        View rootView = activity.findViewById(R.id.image_rotate_view);
                        activity.rotateController = new RotateController(rootView, rotateView, activity);
                    }
                    activity.rotateController.showBitmap(activity.currentBitmap, true);
                    activity.mainImageView.setVisibility(View.GONE);
                    break;
                case 1:
                    if (activity.stickerController == null) {
                        View views = activity.findViewById(R.id.image_sticker_view);
                        StickerView stickerView = activity.findViewById(R.id.edit_sticker);
                        activity.stickerController = new StickerPanel(views, stickerView, activity.activityRef.get(), activity, activity);
                    }
                    activity.stickerController.start(activity.currentBitmap);
                    activity.mainImageView.setScaleEnabled(false);
                    activity.mainImageView.setIndexImageMoveStatus(false);
                    break;
                case 6:
                    if (activity.graffitiController == null) {
                        View views = activity.findViewById(R.id.image_draw_point_view);
                        GraffitiDrawView drawView = activity.findViewById(R.id.draw_view);
                        View childView = activity.findViewById(R.id.drawLayout);
                        View undoRedoBar = activity.findViewById(R.id.draw_uodo_panel);
                        activity.graffitiController = new DoodlePanel(views, drawView, childView, undoRedoBar, activity.activityRef.get(), activity);
                    }
                    activity.mainImageView.setScaleEnabled(false);
                    activity.mainImageView.setIndexImageMoveStatus(false);
                    // Doodle mode keeps the main image visible and passes its current height to
                    // the panel, read after the stubs were inflated above.
                    activity.mainImageView.setVisibility(View.VISIBLE);
                    activity.graffitiController.start(activity.currentBitmap, activity.mainImageView.getHeight());
                    break;
                case 7:
                    if (activity.frameController == null) {
                        View frameViews = activity.findViewById(R.id.image_edit_fram_views);
                        View topViews = activity.findViewById(R.id.show_fram_top_views);
                        activity.frameController = new FrameController(frameViews, topViews, activity.activityRef.get(), activity);
                    }
                    // The frame panel is given the photo size before start, and the main view is
                    // hidden because the frame panel shows its own preview.
                    activity.frameController.setPhotoSize(activity.currentBitmap);
                    activity.mainImageView.setVisibility(View.GONE);
                    activity.frameController.start(activity.currentBitmap);
                    break;
                case 8:
                    if (activity.paintController == null) {
                        View views = activity.findViewById(R.id.image_edit_paing_views);
                        CustomPaintLayout paintView = activity.findViewById(R.id.paint_show_view);
                        activity.paintController = new BrushPanel(views, paintView, activity.activityRef.get(), activity);
                    }
                    activity.paintController.start(activity.currentBitmap);
                    activity.mainImageView.setScaleEnabled(false);
                    activity.mainImageView.setIndexImageMoveStatus(false);
                    break;
                default:
                    break;
            }
            // Set for any value, including ones the switch ignores. An unknown mode such as 9 is
            // stored, and the next exitEditMode simply resets it to 0.
            activity.editMode = targetMode;
        }
    }

    /**
     * Closes the open panel and restores the main screen; does nothing when editMode is 0. Each
     * case undoes what the matching branch of switchEditMode changed. The lines after the switch
     * restore the shared views for every mode.
     */
    public final void exitEditMode() {
        if (0 != editMode) {
            this.tabLayout.setVisibility(View.VISIBLE);
            this.tabLayout.setAnimation(ViewAnimations.showAnimation());
            switch (this.editMode) {
                // Filter and sticker modes also hide the ll_filter and ll_sticker containers found
                // in onCreate before calling the panel's exit.
                case 2:
                    this.filterPanel.setVisibility(View.GONE);
                    this.filterController.exit();
                    this.mainImageView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    this.textController.close();
                    this.mainImageView.setScaleEnabled(true);
                    this.mainImageView.setIndexImageMoveStatus(true);
                    break;
                case 5:
                    // Crop turns scaling back on, but move status is left as it was, since crop
                    // mode never changed it.
                    this.cropController.onExitMode();
                    this.mainImageView.setScaleEnabled(true);
                    break;
                case 4:
                    this.rotateController.onExitMode();
                    break;
                case 1:
                    stickerPanel.setVisibility(View.GONE);
                    this.stickerController.exit();
                    this.mainImageView.setScaleEnabled(true);
                    this.mainImageView.setIndexImageMoveStatus(true);
                    break;
                case 6:
                    this.graffitiController.onExitMode();
                    this.mainImageView.setVisibility(View.VISIBLE);
                    this.mainImageView.setScaleEnabled(true);
                    this.mainImageView.setIndexImageMoveStatus(true);
                    break;
                case 7:
                    this.frameController.onExitMode();
                    this.mainImageView.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    this.paintController.onExitMode();
                    this.mainImageView.setScaleEnabled(true);
                    this.mainImageView.setIndexImageMoveStatus(true);
                    break;
            }
            this.doView.setBackgroundColor(getResources().getColor(R.color.main_edit_image_bg));
            // Set visible for every mode, which also covers the crop, rotate and brush cases that
            // did not restore visibility themselves.
            this.mainImageView.setVisibility(View.VISIBLE);
            editMode = 0;
            topView.setVisibility(View.VISIBLE);
            topView.setAnimation(ViewAnimations.showTopAnimation());
        }
    }


    //入口activity得到的图片的处理方式
    public final void readIntentData() {
        // The path extra wins. Only when it is empty does the intent data URI get resolved to a
        // path.
        Intent intent = getIntent();
        if (null != intent) {
            this.filePath = intent.getStringExtra("index_select_file_path");
            this.sourceType = intent.getIntExtra("index_select_image_type", 0);
            // Only source type 2 carries a surface size. For other types the fields are -1, and
            // showLoadedBitmap then skips the camera-view rendering.
            if (2 == sourceType) {
                this.surfaceWidth = intent.getIntExtra("surface_width", -1);
                this.surfaceHeight = intent.getIntExtra("surface_height", -1);
            } else {
                this.surfaceWidth = -1;
                this.surfaceHeight = -1;
            }

            if (TextUtils.isEmpty(filePath)) {
                Uri data = intent.getData();
                if (null != data) {
                    // The local filePath declared below shadows the field inside this block. The
                    // branches set only the local, and the assignment after the block is what
                    // writes the field.
                    String resolvedPath = null;
                    if (null != data) {
                        String scheme = data.getScheme();
                        String filePath;
                        // A URI with no scheme or the file scheme is used as a plain path. The
                        // content scheme is looked up in the MediaStore DATA column. Any other
                        // scheme resolves to null.
                        if (scheme == null)
                            filePath = data.getPath();
                        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                            filePath = data.getPath();
                        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                            Cursor cursor = getContentResolver().query(data, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                    // getColumnIndex returns -1 when the provider has no DATA
                                    // column, and that case leaves the path null.
                                    if (columnIndex > -1) {
                                        filePath = cursor.getString(columnIndex);
                                    } else {
                                        filePath = null;
                                    }
                                } else {
                                    filePath = null;
                                }
                                cursor.close();
                            } else {
                                filePath = null;
                            }
                        } else {
                            filePath = null;
                        }
                        resolvedPath = filePath;
                    }
                    if (!TextUtils.isEmpty(resolvedPath))
                        filePath = resolvedPath;
                }
            }
        }
        // With neither an extra nor a resolvable URI there is nothing to edit, so the screen
        // closes after the toast.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast(R.string.def_page_no_data);
            finish();
            return;
        }
        // A fresh handler is made on each call, including from onNewIntent, so later posts go to
        // the newest one.
        this.mainHandler = new MainHandler();
        // A new intent may arrive in a mode: its panel is closed first.
        exitEditMode();
        this.editMode = 0;
        this.activityRef = new WeakReference(this);
        this.exitDialog = new ConfirmDialog(this, getString(R.string.def_page_exit_without_save));
        // The exit dialog cannot be dismissed by touching outside; its buttons reach confirm and
        // cancel on this activity.
        exitDialog.cancelable = false;
        exitDialog.listener = this;
        // A new undo panel is built on every call, so a new intent starts with empty history.
        undoRedoPanel = new UndoRedoPanel(activityRef.get(), topView);

        this.setListener();
        // Loading starts only after the handler exists, because the decoder's callbacks post to
        // it.
        this.startImageLoading();
    }

    //根据来源类型加载图片
    public final void startImageLoading() {
        // The loader is kept across retries and new intents. Only the decode method changes with
        // sourceType.
        if (null == this.imageLoader) {
            this.imageLoader = new ImageEditor(this);
        }
        // Type 1 uses openOrientedDecode, type 2 openOrientedDecodeCallback, and every other value
        // plain openDecode.
        if (1 == this.sourceType) {
            ((ImageEditor) this.imageLoader).openOrientedDecode(this.filePath);
        } else if (2 == this.sourceType) {
            ((ImageEditor) this.imageLoader).openOrientedDecodeCallback(this.filePath);
        } else {
            ((ImageEditor) this.imageLoader).openDecode(this.filePath);
        }
    }

    //接收文字编辑页面返回的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the text request are handled, and a missing data intent is ignored.
        // Missing extras fall back to 0 for colour and style.
        super.onActivityResult(requestCode, resultCode, data);
        if (TextEditorPanel.REQUEST_TEXT == requestCode) {
            if(data==null){
                return;
            }
            String showTxt = data.getStringExtra("show_text");
            int colorIndex = data.getIntExtra("text_color", 0);
            int styleIndex = data.getIntExtra("text_style", 0);
            final TextEditorPanel showEditPanel = textController;
            // The panel may not exist yet if text mode was never opened; in that case the returned
            // text is dropped.
            if (null != showEditPanel) {
                showEditPanel.updateSticker(showTxt, colorIndex, styleIndex);
            }

        }
    }

    //实现返回操作
    @Override
    public void onBackPressed() {
        // In a mode, back only closes the panel. On the main screen it asks for confirmation only
        // when the undo panel reports history; otherwise it finishes at once.
        if (0 == this.editMode) {
            if (this.undoRedoPanel.hasHistory(true)) {
                this.exitDialog.show();
            } else {
                finish();
            }
        } else {
            this.exitEditMode();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btns) {
            if (this.undoRedoPanel.hasHistory(true)) {
                this.exitDialog.show();
            } else {
                finish();
            }
        } else if (id == R.id.title_save_image) {
            // Saving needs history (checked with false here, unlike back with true) and a current
            // bitmap. The progress dialog is built once, cannot be cancelled, and is dismissed in
            // onSaveFinished.
            if (this.undoRedoPanel.hasHistory(false)) {
                if (null == this.currentBitmap) {
                    ToastUtil.showToast(R.string.img_edit_image_emtyp);
                } else {
                    if (this.saveDialog == null) {
                        String msg = getString(R.string.img_edit_saving_image);
                        ProgressDialog dialog = new ProgressDialog(this);
                        dialog.setCancelable(false);
                        dialog.setMessage(msg);
                        this.saveDialog = dialog;
                    }
                    this.saveDialog.show();
                    ((ImageEditor) this.imageLoader).saveBitmap(this.currentBitmap);
                }
            } else {
                ToastUtil.showToast(R.string.img_edit_image_no_need_save);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up before readIntentData, since it uses topView for the undo panel and
        // loading needs the loading views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_picture_edit);
        this.topView = findViewById(R.id.edit_top_view);
        this.cameraView = findViewById(R.id.camera_showimages);
        this.mainImageView = findViewById(R.id.main_image);
        this.tabLayout = findViewById(R.id.main_bottom_tables);

        findViewById(R.id.back_btns).setOnClickListener(this);
        this.findViewById(R.id.title_save_image).setOnClickListener(this);
        this.doView = this.findViewById(R.id.image_do_view);

        this.subTopStub = this.findViewById(R.id.sub_top_view);
        this.bottomSubStub = this.findViewById(R.id.bottom_view_sub);
        this.filterPanel = this.findViewById(R.id.ll_filter);

        this.smoothSeekBar = this.findViewById(R.id.sb_smooth_value);
        // The smoothing seek bar ranges from 0 to 1000.
        this.smoothSeekBar.setMax(1000);
        this.stickerPanel = this.findViewById(R.id.ll_sticker);
        this.stickerSeekBar = this.findViewById(R.id.sb_sticker_value);
        this.loadingView = this.findViewById(R.id.loading_view);
        this.loadingText = loadingView.findViewById(R.id.tv_load);
        this.loadingProgress = loadingView.findViewById(R.id.pb_load);
        this.reloadText = loadingView.findViewById(R.id.tv_resh);

        this.readIntentData();
    }


    @Override
    public void onDestroy() {
        // Removing callbacks drops any pending posts. Nulling the handler makes later decoder
        // callbacks return early instead of touching views after destruction.
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
        }
        if (this.undoRedoPanel != null) {
            this.undoRedoPanel.close();
            undoRedoPanel = null;
        }
        if (this.activityRef != null) {
            activityRef.clear();
            this.activityRef = null;
        }
        // The current image is recycled here, so nothing may draw it after destroy. Only the
        // rotate, brush and crop panels get an onDestroy call.
        if (this.currentBitmap != null && !this.currentBitmap.isRecycled()) {
            this.currentBitmap.recycle();
            this.currentBitmap = null;
        }
        if (this.rotateController != null) {
            this.rotateController.onDestroy();
            this.rotateController = null;
        }

        if (this.paintController != null) {
            this.paintController.onDestroy();
            this.paintController = null;
        }
        if (this.cropController != null) {
            this.cropController.onDestroy();
            this.cropController = null;
        }
        super.onDestroy();
    }

    @Override
    public void confirm() {
        // Called from the exit dialog; closes the screen without saving.
        this.finish();
    }

    @Override
    public void cancel() {
        this.exitDialog.dismiss();
    }

    //设置监听
    private void setListener() {
        // Tabs and the two seek bars report to listeners that receive this activity.
        this.tabLayout.addOnTabSelectedListener(new TabSelectListener(this));
        this.smoothSeekBar.setOnSeekBarChangeListener(new SmoothSeekListener(this));
        this.stickerSeekBar.setOnSeekBarChangeListener(new StickerSeekListener(this));
    }

    @Override
    public void applyBitmapResult(boolean success, Bitmap bitmap) {
        // A failure, or a null result, passes currentBitmap back. setEditBitmap then only leaves
        // the mode without adding history, or toasts if there is no current image.
        if (success && bitmap != null)
            this.setEditBitmap(bitmap, true);
        else
            this.setEditBitmap(currentBitmap, false);
    }

    @Override
    public void showLoadFailure() {
        if (this.mainHandler == null) {
            return;
        }
        // Posted to the handler so the view changes run on the handler's thread even when the
        // decoder reports from another thread.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(R.string.img_edit_image_load_fail);
                loadingView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(getString(R.string.img_edit_image_load_fail));
                reloadText.setVisibility(View.VISIBLE);
                // Retry cycles the decode method: 1 goes to 3, 2 to 1, any other value to 2. For
                // example, a type 2 load that keeps failing tries 1, then 3, then 2 again. The
                // surface size is not changed by a retry.
                reloadText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //换一种加载方式重试
                        if (1 == sourceType) {
                            sourceType = 3;
                        } else if (2 == sourceType) {
                            sourceType = 1;
                        } else {
                            sourceType = 2;
                        }
                        startImageLoading();
                    }
                });
            }
        });
    }

    /**
     * Declared static, so it holds no implicit reference to the activity.
     */
    public static class MainHandler extends Handler {
    }


    @Override
    public void showLoadedBitmap(final Bitmap bitmap) {
        if (this.mainHandler == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null bitmap is treated as a load failure and goes through the same retry
                // screen.
                if (bitmap == null) {
                    showLoadFailure();
                    return;
                } else {
                    // With a surface size from the intent, the image is first laid out in
                    // cameraView at that size. The view is then drawn into a new bitmap, and that
                    // snapshot becomes the edit image instead of the decoded one.
                    if (surfaceWidth > 0 && surfaceHeight > 0) {
                        cameraView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = cameraView.getLayoutParams();

                        layoutParams.width = surfaceWidth;
                        layoutParams.height = surfaceHeight;
                        cameraView.setImageBitmap(bitmap);
                        mainImageView.setVisibility(View.GONE);
                        // Posted so the snapshot is taken after cameraView has gone through layout
                        // and reports its real width and height.
                        cameraView.post(new Runnable() {
                            @Override
                            public void run() {
                                int w = cameraView.getWidth(), h = cameraView.getHeight();
                                // The snapshot matches the view's measured size, not the decoded
                                // bitmap's size. It is stored without history, so it counts as the
                                // starting image.
                                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(b);
                                canvas.drawColor(Color.TRANSPARENT);
                                cameraView.layout(0, 0, w, h);
                                cameraView.draw(canvas);
                                setEditBitmap(b, false);
                                cameraView.setVisibility(View.GONE);
                                mainImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        cameraView.setVisibility(View.GONE);
                        mainImageView.setVisibility(View.VISIBLE);
                        setEditBitmap(bitmap, false);
                    }
                }
                // Hidden right away, before the posted snapshot runs.
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onSaveFinished(final boolean success, final String path, final String name) {
        if (this.mainHandler == null) {
            return;
        }
        // Saving finishes off the UI thread, so the result is posted. The progress dialog is
        // dismissed in both outcomes.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != saveDialog && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                if (success) {
                    // On success the saved file opens in the browse screen, the file is passed to
                    // scanSavedImage with its path and name, and this editor finishes.
                    Intent intent = new Intent(FunPictureEditActivity.this, PhotoBrowseActivity.class);
                    intent.putExtra("capture_iamgepath", path);
                    startActivity(intent);
                    ToastUtil.showToast(R.string.image_save_success);//图像保存成功
                    ViewAnimations.scanSavedImage(path, name);
                    finish();
                } else {
                    ToastUtil.showToast(R.string.img_edit_save_error);
                }
            }
        });
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent would otherwise keep returning the first intent, and readIntentData reads only
        // getIntent.
        setIntent(intent);// 必须要调用这句
        // Re-reads everything, so the new image replaces the old one and history starts over.
        readIntentData();
    }
}
