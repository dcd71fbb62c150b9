/*
 * Drives the brush editing panel, wiring its buttons, a width seek bar and a strip of 35 color
 * tabs to a CustomPaintLayout that holds the strokes. Pen and eraser keep separate widths, set
 * through BrushWidthListener and mapped back to seek-bar steps by progressFromWidth. start()
 * records the bitmap to edit and shows the panel; OK runs a BrushSaveTask that paints the layer
 * onto a copy of that bitmap and returns it to the activity, while Cancel discards the layer and
 * reports no result. eraserMode is the shared flag that decides which width the seek bar edits and
 * which mode button shows selected.
 */
package app.paint.brush;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import common.util.ViewAnimations;

import h.a.a.callback.EditorResultCallback;

import java.lang.ref.WeakReference;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.MyApplication;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.baseallviews.drawpaintlayout.CustomPaintLayout;

public class BrushPanel implements View.OnClickListener {
    /**
     * Save task carrying a weak link to its panel; BaseSaveTask checks for this type to draw the
     * panel's layer and clear it afterwards.
     */
    public final static class BrushSaveTask extends BaseSaveTask {
        public WeakReference<BrushPanel> panelRef;
        public BrushSaveTask(FunPictureEditActivity activity, BrushPanel panel) {
            super(activity);
            panelRef = new WeakReference<BrushPanel>(panel);
        }
    }

    public View rootView;
    public CustomPaintLayout paintLayout;
    public EditorResultCallback editCallback;
    public FunPictureEditActivity activity;
    public ImageView eraserButton;
    public ImageView penButton;
    public View actionView;
    /**
     * Bitmap handed to start(); the save task receives it when OK is pressed.
     */
    public Bitmap sourceBitmap;
    public TabLayout colorTab;

    public TextView brushText;
    public TextView rightText;

    public Resources resources;
    public FrameLayout.LayoutParams layoutParams;

    /**
     * The latest save task, kept so a repeated OK can cancel the earlier run and onDestroy can
     * stop it.
     */
    public BrushSaveTask saveTask;

    /**
     * Width for seek-bar step 0 and the starting width of both modes.
     */
    public int defaultWidth = 10;
    /**
     * Width for the top seek-bar step, 10.
     */
    public int maxWidth = 200;
    /**
     * -1 means no width picked yet for this mode; BrushWidthListener stores the chosen width here
     * when a drag ends.
     */
    public int brushWidth = -1;
    public int eraserWidth = -1;

    public TextView sizePreview;
    public SeekBar seekBar;
    public View seekbarViews;
    public View colorNone;

    /**
     * Horizontal inset in pixels at each end of the seek bar, used to place the size label over
     * the thumb.
     */
    public float previewOffset;

    /**
     * True while erasing; selects which width the seek bar edits and which mode button is
     * highlighted.
     */
    public boolean eraserMode = false;

    /**
     * Looks up the panel views by id, registers this panel as click listener for the mode, OK,
     * Cancel, tab-switch and no-color controls, sets the starting widths and builds the color
     * strip once.
     */
    public BrushPanel(final View panelView, CustomPaintLayout paintView, FunPictureEditActivity activity, EditorResultCallback callback) {
        rootView = panelView;
        paintLayout = paintView;
        editCallback = callback;
        this.activity = activity;
        actionView = rootView.findViewById(R.id.do_right_action);
        penButton = rootView.findViewById(R.id.right_pen);
        eraserButton = rootView.findViewById(R.id.left_ease);
        sizePreview = rootView.findViewById(R.id.tvPop);
        seekbarViews = rootView.findViewById(R.id.seekbar_views);
        eraserButton.setOnClickListener(this);
        penButton.setOnClickListener(this);
        seekBar = rootView.findViewById(R.id.seekbar);
        colorTab = rootView.findViewById(R.id.color_tab);
        rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        colorNone = rootView.findViewById(R.id.color_none);
        colorNone.setOnClickListener(this);
        rightText = rootView.findViewById(R.id.right_text);
        rightText.setOnClickListener(this);
        brushText = rootView.findViewById(R.id.brush_text);
        brushText.setOnClickListener(this);

        // Both widths are still -1 from their initializers here, so the layout always starts with
        // defaultWidth, 10, for eraser and pen.
        updateModeButtons();
        // apply the stored widths, falling back to the default width
        if (-1 != eraserWidth) {
            paintLayout.setWidth(eraserWidth, true);
        } else {
            paintLayout.setWidth(defaultWidth, true);
        }
        if (-1 != brushWidth) {
            paintLayout.setWidth(brushWidth, false);
        } else {
            paintLayout.setWidth(defaultWidth, false);
        }
        // 15 density-independent pixels in whole pixels: at density 2.0 this is 15 * 2 + 0.5 =
        // 30.5, truncated to 30.
        previewOffset = (int) (15 * MyApplication.instance.getResources().getDisplayMetrics().density + 0.5f);

        // gets the res for brush
        if (resources == null) {
            if (activity == null) {
                // Without an activity there is no context for new views, so the seek-bar listener
                // and color tabs are not set up.
                return;
            }
            resources = activity.getResources();
        }

        // The listener writes chosen widths back into this panel's fields.
        seekBar.setOnSeekBarChangeListener(new BrushWidthListener(this));
        final int colorCount = 35;


        // Tabs are built only once; a tab layout that already has tabs is left as is.
        if (colorTab.getTabCount() == 0) {
            // Each tab is a tenth of the screen width, e.g. 108 px on a 1080 px screen, so ten
            // tabs fill the width.
            layoutParams = new FrameLayout.LayoutParams(ViewAnimations.getScreenWidth(activity) / 10, FrameLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < colorCount; i++) {
                ImageView imageView = new ImageView(activity);
                imageView.setPadding(3, 3, 3, 3);
                // Case i sets drawable_background_i, so tab position i shows swatch i.
                switch (i) {
                    case 0:
                        imageView.setImageResource(R.drawable.drawable_background_0);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.drawable_background_1);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.drawable_background_2);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.drawable_background_3);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.drawable_background_4);
                        break;
                    case 5:
                        imageView.setImageResource(R.drawable.drawable_background_5);
                        break;
                    case 6:
                        imageView.setImageResource(R.drawable.drawable_background_6);
                        break;
                    case 7:
                        imageView.setImageResource(R.drawable.drawable_background_7);
                        break;
                    case 8:
                        imageView.setImageResource(R.drawable.drawable_background_8);
                        break;
                    case 9:
                        imageView.setImageResource(R.drawable.drawable_background_9);
                        break;
                    case 10:
                        imageView.setImageResource(R.drawable.drawable_background_10);
                        break;
                    case 11:
                        imageView.setImageResource(R.drawable.drawable_background_11);
                        break;
                    case 12:
                        imageView.setImageResource(R.drawable.drawable_background_12);
                        break;
                    case 13:
                        imageView.setImageResource(R.drawable.drawable_background_13);
                        break;
                    case 14:
                        imageView.setImageResource(R.drawable.drawable_background_14);
                        break;
                    case 15:
                        imageView.setImageResource(R.drawable.drawable_background_15);
                        break;
                    case 16:
                        imageView.setImageResource(R.drawable.drawable_background_16);
                        break;
                    case 17:
                        imageView.setImageResource(R.drawable.drawable_background_17);
                        break;
                    case 18:
                        imageView.setImageResource(R.drawable.drawable_background_18);
                        break;
                    case 19:
                        imageView.setImageResource(R.drawable.drawable_background_19);
                        break;
                    case 20:
                        imageView.setImageResource(R.drawable.drawable_background_20);
                        break;
                    case 21:
                        imageView.setImageResource(R.drawable.drawable_background_21);
                        break;
                    case 22:
                        imageView.setImageResource(R.drawable.drawable_background_22);
                        break;
                    case 23:
                        imageView.setImageResource(R.drawable.drawable_background_23);
                        break;
                    case 24:
                        imageView.setImageResource(R.drawable.drawable_background_24);
                        break;
                    case 25:
                        imageView.setImageResource(R.drawable.drawable_background_25);
                        break;
                    case 26:
                        imageView.setImageResource(R.drawable.drawable_background_26);
                        break;
                    case 27:
                        imageView.setImageResource(R.drawable.drawable_background_27);
                        break;
                    case 28:
                        imageView.setImageResource(R.drawable.drawable_background_28);
                        break;
                    case 29:
                        imageView.setImageResource(R.drawable.drawable_background_29);
                        break;
                    case 30:
                        imageView.setImageResource(R.drawable.drawable_background_30);
                        break;
                    case 31:
                        imageView.setImageResource(R.drawable.drawable_background_31);
                        break;
                    case 32:
                        imageView.setImageResource(R.drawable.drawable_background_32);
                        break;
                    case 33:
                        imageView.setImageResource(R.drawable.drawable_background_33);
                        break;
                    case 34:
                        imageView.setImageResource(R.drawable.drawable_background_34);
                        break;
                    // Unreachable while colorCount matches the cases. If the count is raised
                    // without adding cases, the extra indexes get no tab, and the click indexes
                    // below would no longer match tab positions.
                    default:
                        continue;
                }
                // Position i becomes the tag that the click handler maps to main_paint_color(i +
                // 1).
                addColorTab(imageView, i);
            }
        }
    }

    /**
     * Adds one swatch tab at the given position and installs the click handler that turns a tap
     * into a paint color.
     */
    public final void addColorTab(ImageView imageView, int position) {
        imageView.setLayoutParams(layoutParams);

        // 选中时的那样式
        if (position == 0) {
            // Position 0 matches the tab that addTab selects below.
            imageView.setBackgroundResource(R.drawable.drawable_paing_oneselect);
        } else {
            // 未选中时的样式
            imageView.setBackgroundResource(R.drawable.drawable_mypaingselect);
        }

        TabLayout.Tab tab = colorTab.newTab();
        tab.setCustomView(imageView);
        // Listener and tag go on the image's parent after setCustomView, so a tap anywhere on the
        // tab reports its position.
        View mainView = (View) imageView.getParent();
        mainView.setTag(position);

        // 点击事件监听
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position stored in addColorTab.
                Integer selectedIndex = (Integer) v.getTag();

                // Selecting the tab keeps the strip's highlight in step with the tapped swatch.
                colorTab.getTabAt(selectedIndex).select();

                // without resources or a known index only the tab selection applies
                applyColor:
                {
                    if (resources == null) {
                        if (activity == null) {
                            break applyColor;
                        }
                        resources = activity.getResources();
                    }
                    int color_drawable_id;
                    // Index i maps to main_paint_color(i + 1): tapping position 3 picks
                    // main_paint_color4.
                    switch (selectedIndex) {
                        case 0:
                            color_drawable_id = R.color.main_paint_color1;
                            break;
                        case 1:
                            color_drawable_id = R.color.main_paint_color2;
                            break;
                        case 2:
                            color_drawable_id = R.color.main_paint_color3;
                            break;
                        case 3:
                            color_drawable_id = R.color.main_paint_color4;
                            break;
                        case 4:
                            color_drawable_id = R.color.main_paint_color5;
                            break;
                        case 5:
                            color_drawable_id = R.color.main_paint_color6;
                            break;
                        case 6:
                            color_drawable_id = R.color.main_paint_color7;
                            break;
                        case 7:
                            color_drawable_id = R.color.main_paint_color8;
                            break;
                        case 8:
                            color_drawable_id = R.color.main_paint_color9;
                            break;
                        case 9:
                            color_drawable_id = R.color.main_paint_color10;
                            break;
                        case 10:
                            color_drawable_id = R.color.main_paint_color11;
                            break;
                        case 11:
                            color_drawable_id = R.color.main_paint_color12;
                            break;
                        case 12:
                            color_drawable_id = R.color.main_paint_color13;
                            break;
                        case 13:
                            color_drawable_id = R.color.main_paint_color14;
                            break;
                        case 14:
                            color_drawable_id = R.color.main_paint_color15;
                            break;
                        case 15:
                            color_drawable_id = R.color.main_paint_color16;
                            break;
                        case 16:
                            color_drawable_id = R.color.main_paint_color17;
                            break;
                        case 17:
                            color_drawable_id = R.color.main_paint_color18;
                            break;
                        case 18:
                            color_drawable_id = R.color.main_paint_color19;
                            break;
                        case 19:
                            color_drawable_id = R.color.main_paint_color20;
                            break;
                        case 20:
                            color_drawable_id = R.color.main_paint_color21;
                            break;
                        case 21:
                            color_drawable_id = R.color.main_paint_color22;
                            break;
                        case 22:
                            color_drawable_id = R.color.main_paint_color23;
                            break;
                        case 23:
                            color_drawable_id = R.color.main_paint_color24;
                            break;
                        case 24:
                            color_drawable_id = R.color.main_paint_color25;
                            break;
                        case 25:
                            color_drawable_id = R.color.main_paint_color26;
                            break;
                        case 26:
                            color_drawable_id = R.color.main_paint_color27;
                            break;
                        case 27:
                            color_drawable_id = R.color.main_paint_color28;
                            break;
                        case 28:
                            color_drawable_id = R.color.main_paint_color29;
                            break;
                        case 29:
                            color_drawable_id = R.color.main_paint_color30;
                            break;
                        case 30:
                            color_drawable_id = R.color.main_paint_color31;
                            break;
                        case 31:
                            color_drawable_id = R.color.main_paint_color32;
                            break;
                        case 32:
                            color_drawable_id = R.color.main_paint_color33;
                            break;
                        case 33:
                            color_drawable_id = R.color.main_paint_color34;
                            break;
                        case 34:
                            color_drawable_id = R.color.main_paint_color35;
                            break;
                        default:
                            break applyColor;
                    }

                    // Resolves the color resource into the ARGB value the paint layout uses.
                    int color = resources.getColor(color_drawable_id);
                    paintLayout.setColor(color);
                }
                // Picking a color while erasing switches back to the pen, flag, layout, buttons
                // and label together, so the next strokes use the new color.
                if (eraserMode) {
                    paintLayout.setEraser(false);
                    eraserMode = false;
                    updateModeButtons();
                    brushText.setText(activity.getResources().getText(R.string.img_edit_brushs));
                }
            }
        });

        // Only the first tab added is created selected.
        colorTab.addTab(tab, colorTab.getTabCount() == 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:{
                // A save not yet cancelled is cancelled before a new one starts, so its result
                // goes to onCancelled and only the latest save is applied.
                if (saveTask != null) {
                    if (!saveTask.isCancelled()) {
                        saveTask.cancel(true);
                    }
                }
                // A fresh task each time, since an AsyncTask instance can execute only once.
                saveTask = new BrushPanel.BrushSaveTask(activity, this);
                // sourceBitmap is the bitmap given to start; the task paints the layer onto a copy.
                saveTask.execute(sourceBitmap);
                // Returns before the seek-bar refresh at the end, since saving changes no width.
                return;
            }
            case R.id.cancle_btn:{
                // clear paint
                if (paintLayout != null) {
                    // Cancel discards the strokes: the layer bitmap is freed and cleared, and the
                    // activity gets false with a null bitmap, meaning no result.
                    if (paintLayout.paintBitmap != null && !paintLayout.paintBitmap.isRecycled()) {
                        paintLayout.paintBitmap.recycle();
                    }
                    paintLayout.clearPaint();
                }
                // cancel edit
                if (editCallback != null) {
                    ((FunPictureEditActivity) editCallback).applyBitmapResult(false, null);
                }
                return;
            }
            case R.id.left_ease: {
                // Turns erasing on in both the flag and the layout; the break leads to the
                // seek-bar refresh below, which then shows the eraser width.
                eraserMode = true;
                updateModeButtons();
                paintLayout.setEraser(true);
                brushText.setText(activity.getResources().getText(R.string.img_edit_erasers));
            }
            break;
            case R.id.right_pen: {
                eraserMode = false;
                updateModeButtons();
                paintLayout.setEraser(false);
                brushText.setText(activity.getResources().getText(R.string.img_edit_brushs));
            }
            break;
            case R.id.do_right_action: {
                // Flips only the flag and the mode buttons; the seek bar below then shows the
                // other mode's width.
                if (eraserMode) {
                    eraserMode = false;
                } else {
                    eraserMode = true;
                }
                updateModeButtons();
            }
            break;
            case R.id.right_text:
                // Shows the color strip and hides the width controls; returns early since no width
                // control is visible.
                rightText.setEnabled(false);
                brushText.setEnabled(true);
                seekbarViews.setVisibility(View.GONE);
                actionView.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                colorNone.setVisibility(View.VISIBLE);
                colorTab.setVisibility(View.VISIBLE);
                return;
            case R.id.brush_text:
                // Shows the width controls and hides the color strip, then goes on to the seek-bar
                // refresh.
                rightText.setEnabled(true);
                brushText.setEnabled(false);
                seekbarViews.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                colorNone.setVisibility(View.GONE);
                colorTab.setVisibility(View.GONE);
                break;
            case R.id.color_none:
                // Same color as the swatch at position 3; resources was set in the constructor
                // unless it returned for lack of an activity.
                int color = resources.getColor(R.color.main_paint_color4);
                paintLayout.setColor(color);
                return;
            // Other ids end here without touching the seek bar.
            default:
                return;
        }

        // Reached only by the mode and width-view cases, so the bar shows the stored width of the
        // current mode.
        seekBar.setProgress(progressFromWidth());
    }

    /**
     * Shows the panel and the paint layer for the given bitmap, which OK paints onto.
     */
    public void start(Bitmap b) {
        sourceBitmap = b;
        rootView.setVisibility(View.VISIBLE);
        paintLayout.setVisibility(View.VISIBLE);
        updateModeButtons();
        // On entry the bar shows the stored width of the current mode.
        seekBar.setProgress(progressFromWidth());
    }

    public void onExitMode() {
        rootView.setVisibility(View.GONE);
        paintLayout.setVisibility(View.GONE);
        // Leaving the mode discards any strokes not saved.
        paintLayout.clearPaint();
    }

    /**
     * Cancels a save still running and drops the bitmap, the activity and the callback.
     */
    public void onDestroy() {
        if (saveTask != null) {
            // cancel(true) makes the task end in onCancelled, which dismisses its dialog, instead
            // of applying its result.
            saveTask.cancel(true);
            saveTask = null;
        }
        // Afterwards the panel holds no bitmap, activity or callback.
        sourceBitmap = null;
        activity = null;
        editCallback = null;
    }

    /**
     * Maps the current mode's stored width back to a seek-bar step, the reverse of
     * BrushWidthListener's table: 130 gives 7 and maxWidth, 200, gives 10. Any other width,
     * including defaultWidth 10 and the unset -1, gives 0.
     */
    public final int progressFromWidth() {
        if (!eraserMode) {
            if (20 == brushWidth) {
                return 1;
            } else if (40 == brushWidth) {
                return 2;
            } else if (60 == brushWidth) {
                return 3;
            } else if (70 == brushWidth) {
                return 4;
            } else if (80 == brushWidth) {
                return 5;
            } else if (90 == brushWidth) {
                return 6;
            } else if (130 == brushWidth) {
                return 7;
            } else if (150 == brushWidth) {
                return 8;
            } else if (180 == brushWidth) {
                return 9;
            } else if (maxWidth == brushWidth) {
                return 10;
            }
        } else {
            if (20 == eraserWidth) {
                return 1;
            } else if (40 == eraserWidth) {
                return 2;
            } else if (60 == eraserWidth) {
                return 3;
            } else if (70 == eraserWidth) {
                return 4;
            } else if (80 == eraserWidth) {
                return 5;
            } else if (90 == eraserWidth) {
                return 6;
            } else if (130 == eraserWidth) {
                return 7;
            } else if (150 == eraserWidth) {
                return 8;
            } else if (180 == eraserWidth) {
                return 9;
            } else if (maxWidth == eraserWidth) {
                return 10;
            }
        }
        return 0;
    }

    /**
     * Highlights exactly one of the eraser and pen buttons to match eraserMode.
     */
    public final void updateModeButtons() {
        if (eraserMode) {
            eraserButton.setSelected(true);
            penButton.setSelected(false);
        } else {
            eraserButton.setSelected(false);
            penButton.setSelected(true);
        }
    }
}
