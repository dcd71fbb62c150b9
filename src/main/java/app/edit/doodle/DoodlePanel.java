/*
 * Runs the doodle mode of the picture editor. The constructor wires the OK and cancel buttons and
 * fills a horizontal strip with twelve brush icons, with the first one selected. start shows the
 * views, gives the drawing view the controller's history and posts ScaleBitmapTask, which sizes
 * the view and applies the selected brush. Tapping a brush in FilterAdapter calls setPenStyle with
 * its position, which hands that brush's image set to the drawing view. OK flattens the drawing
 * onto the bitmap and reports it through the callback, while cancel reports no result. Both
 * release the history and reset the drawing view.
 */
package app.edit.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import h.a.a.callback.EditorResultCallback;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.allactivitys.GraffitiDrawView;

public class DoodlePanel implements View.OnClickListener {
	public View rootView;
	public View penPanel;
	/**
	 * Position of the chosen brush in the strip. It stays -1 until a brush is tapped or
	 * ScaleBitmapTask sets it to 0.
	 */
	public int selectedIndex = -1;
	public GraffitiDrawView drawView;
	public View undoRedoBar;
	public FunPictureEditActivity activity;
	public EditorResultCallback editListener;
	/**
	 * Base image passed to start. ScaleBitmapTask replaces it with the scaled copy, and OK draws
	 * the doodle onto that copy.
	 */
	public Bitmap bitmap;

	public RecyclerView colorRecycler;
	/**
	 * The same list object backs colorAdapter, so selected flags changed here or in
	 * FilterAdapter.onClick show up on the next rebind.
	 */
	public List<FilterItem> filterItems;
	public FilterAdapter colorAdapter;

	/**
	 * Owns the stroke history. It is null from OK, cancel or exit until the next start creates a
	 * new one.
	 */
	public UndoRedoController undoRedoController;

	public DoodlePanel(View rootView, GraffitiDrawView drawView, View penPanel,
				View undoRedoBar, FunPictureEditActivity activity,
				EditorResultCallback listener) {
		this.rootView = rootView;
		this.penPanel = penPanel;
		this.drawView = drawView;
		this.undoRedoBar = undoRedoBar;
		this.editListener = listener;
		this.activity = activity;

		((TextView) rootView.findViewById(R.id.center_text))
				.setText(R.string.img_edit_edit_doodling);
		this.colorRecycler = this.rootView.findViewById(R.id.show_colors_recycleview);
		this.rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.ok_btn).setOnClickListener(this);

		this.filterItems = new ArrayList<FilterItem>();
		if (colorAdapter == null) {
			colorAdapter = new FilterAdapter(filterItems);
		}
		colorRecycler.setAdapter(colorAdapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				this.activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		colorRecycler.setLayoutManager(layoutManager);

		// The first brush starts selected, which matches ScaleBitmapTask applying position 0 while
		// selectedIndex is still -1.
		FilterItem item = new FilterItem(R.mipmap.icon_drawimage_one);
		item.selected = true;
		filterItems.add(item);

		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_two));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_three));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_four));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_fivew));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_six));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_sevent));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_kdb));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_jdkb));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_kten));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_kemten));
		filterItems.add(new FilterItem(R.mipmap.icon_drawimage_jmevase));

		// The items were added after the adapter was set, so the adapter must be told to rebind.
		colorAdapter.notifyDataSetChanged();
		// FilterAdapter casts its listener to this bridge to reach the panel. Until the bridge is
		// set, taps in the strip return early and do nothing.
		this.colorAdapter.listener = new DoodleFilterBridge(this);

		this.undoRedoController = new UndoRedoController(this,
				this.undoRedoBar);

	}

	/**
	 * Shows the panel and the drawing view over the main image, whose height is viewHeight. The
	 * drawing view records each gesture into the controller's history; ScaleBitmapTask sizes it
	 * once it is laid out.
	 */
	public void start(Bitmap b, int viewHeight) {
		this.bitmap = b;
		this.rootView.setVisibility(View.VISIBLE);
		this.penPanel.setVisibility(View.VISIBLE);
		this.drawView.setVisibility(View.VISIBLE);
		// OK and cancel release the controller, so a new one is made for the next visit.
		if (null == this.undoRedoController) {
			this.undoRedoController = new UndoRedoController(this,
					this.undoRedoBar);
		}
		// The history is set again on every start, because the previous controller's history is
		// cleared and dropped when it is released.
		this.drawView.history = this.undoRedoController.history;
		this.drawView.post(new ScaleBitmapTask(this, viewHeight));
	}

	/**
	 * Hides the panel and drops the drawing and its history, however the mode is left.
	 */
	public void onExitMode() {
		this.rootView.setVisibility(View.GONE);
		this.penPanel.setVisibility(View.GONE);
		this.undoRedoBar.setVisibility(View.GONE);
		if (null != this.undoRedoController) {
			this.undoRedoController.release();
			this.undoRedoController = null;
		}
		this.drawView.reset();
	}

	/**
	 * Maps a strip position to its brush's image ids and hands that set to the drawing view. The
	 * set sizes vary: one image at positions 1 and 7, and eleven at position 4. The method is
	 * static and takes the panel, so FilterAdapter and ScaleBitmapTask can call it.
	 */
	public static void setPenStyle(DoodlePanel panel, int position) {

		// 不同笔刷样式和大小
		int[] penImageIds = null;
		if (position == 0) {
			penImageIds = new int[] { R.mipmap.icon_draw_smimage_one,
					R.mipmap.icon_draw_smimage_two,
					R.mipmap.icon_draw_smimage_three,
					R.mipmap.icon_draw_smimage_four };
		} else if (1 == position) {
			penImageIds = new int[] { R.mipmap.icon_other_draw_one };
		} else if (2 == position) {
			penImageIds = new int[] { R.mipmap.icon_other_draw_two,
					R.mipmap.icon_other_draw_three,
					R.mipmap.icon_other_drawsr_three,
					R.mipmap.icon_other_drawsr_four };
		} else if (3 == position) {
			penImageIds = new int[] { R.mipmap.icon_other_draws_ne_a_one,

			R.mipmap.icon_other_draws_ne_a_two,
					R.mipmap.icon_other_draws_ne_a_three,
					R.mipmap.icon_other_draws_ne_a_four,
					R.mipmap.icon_other_draws_ne_a_fives,
					R.mipmap.icon_other_draws_ne_a_six,
					R.mipmap.icon_other_draws_ne_a_sevents,
					R.mipmap.icon_other_draws_ne_a_night };
		} else if (4 == position) {
			penImageIds = new int[] { R.mipmap.icon_b_draw_one,
					R.mipmap.icon_b_draw_two, R.mipmap.icon_b_draw_a,
					R.mipmap.icon_b_draw_b, R.mipmap.icon_b_draw_c,
					R.mipmap.icon_b_draw_d, R.mipmap.icon_b_draw_e,
					R.mipmap.icon_b_draw_f, R.mipmap.icon_b_draw_g,
					R.mipmap.icon_b_draw_h, R.mipmap.icon_b_draw_i };
		} else if (5 == position) {
			penImageIds = new int[] { R.mipmap.icon_c_draw_a,
					R.mipmap.icon_c_draw_b, R.mipmap.icon_c_draw_c };
		} else if (6 == position) {
			penImageIds = new int[] { R.mipmap.icon_d_draw_a,
					R.mipmap.icon_d_draw_b, R.mipmap.icon_d_draw_c,
					R.mipmap.icon_d_draw_d };
		} else if (7 == position) {
			penImageIds = new int[] { R.mipmap.icon_d_draw_e };
		} else if (8 == position) {
			penImageIds = new int[] { R.mipmap.icon_d_draw_f,
					R.mipmap.icon_d_draw_h, R.mipmap.icon_d_draw_i,
					R.mipmap.icon_d_draw_j, R.mipmap.icon_d_draw_k,
					R.mipmap.icon_d_draw_l, R.mipmap.icon_d_draw_m,
					R.mipmap.icon_d_draw_n };
		} else if (9 == position) {
			penImageIds = new int[] { R.mipmap.icon_e_draw_a,
					R.mipmap.icon_e_draw_b, R.mipmap.icon_e_draw_c,
					R.mipmap.icon_e_draw_d };
		} else if (10 == position) {
			penImageIds = new int[] { R.mipmap.icon_e_draw_e,
					R.mipmap.icon_e_draw_f, R.mipmap.icon_e_draw_g,
					R.mipmap.icon_e_draw_h, R.mipmap.icon_e_draw_i,
					R.mipmap.icon_f_draw_a };
		} else if (11 == position) {
			penImageIds = new int[] { R.mipmap.icon_f_draw_b,
					R.mipmap.icon_f_draw_c, R.mipmap.icon_f_draw_d,
					R.mipmap.icon_f_draw_e };
		}
		// penImageIds is null when position is outside 0 to 11.
		panel.drawView.setIndexPenData(penImageIds);
	}

	/**
	 * Only the OK and cancel ids are handled; any other id returns before the drawing view is
	 * reset. Each handled path calls editListener first, if it is set, and then releases the
	 * controller. The release and the reset therefore still happen when no callback is set.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.cancle_btn == id) {
			if (null != this.editListener) {
				this.editListener.applyBitmapResult(false, null);
			}
			if (null != this.undoRedoController) {
				this.undoRedoController.release();
				this.undoRedoController = null;
			}
		} else if (R.id.ok_btn == id) {
			// 保存涂鸦效果
			if (null != this.editListener) {
				// The merged bitmap is built before the drawing view is reset below.
				this.editListener.applyBitmapResult(true,
						bitmapOverlay(this.drawView, this.bitmap));
			}
			if (null != this.undoRedoController) {
				this.undoRedoController.release();
				this.undoRedoController = null;
			}
		} else {
			return;
		}

		this.drawView.reset();
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of bottom. It contains bottom drawn at the origin
	 * with the layer view painted over it from the same origin. ScaleBitmapTask gives the drawing
	 * view the scaled bitmap's size, so the two line up pixel for pixel.
	 */
	private static Bitmap bitmapOverlay(View layer, Bitmap bottom) {
		Bitmap newBitmap = Bitmap.createBitmap(bottom.getWidth(),
				bottom.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(bottom, 0, 0, null);
		// 将涂鸦层绘制到底图上
		layer.layout(0, 0, layer.getWidth(), layer.getHeight());
		layer.draw(canvas);
		canvas.save();
		canvas.restore();

		return newBitmap;
	}
}
