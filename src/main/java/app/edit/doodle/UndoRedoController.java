/*
 * Drives the undo and redo buttons over a PageHistory of stroke pages that the drawing view
 * shares. On undo, a finger lift steps the index back and removes that page's strokes from the
 * drawing view. On redo, it adds the page at the index back and steps forward. The controller
 * listens to its own history so every notify refreshes the bar. release recycles the stroke
 * bitmaps and sets history to null, so DoodlePanel creates a new controller for the next start.
 */
package app.edit.doodle;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.capture.ToastUtil;

import java.util.List;

import screenedit.tianlang.picture.R;
import screenedit.tianlang.picture.allactivitys.GraffitiDrawView;

public class UndoRedoController implements View.OnTouchListener {
	/**
	 * Each controller has its own history, which DoodlePanel.start hands to the drawing view.
	 */
	public PageHistory history = new PageHistory();

	public PageHistory.HistoryListener historyListener = new PageHistory.HistoryListener() {
		@Override
		public void onHistoryChanged(PageHistory history) {
			refreshButtons();
		}
	};

	public DoodlePanel panel;
	public View view;
	public ImageView undoButton;
	public ImageView redoButton;

	public UndoRedoController(DoodlePanel panel, View view) {
		this.panel = panel;
		this.view = view;

		undoButton = view.findViewById(R.id.draw_uodo_btn);
		redoButton = view.findViewById(R.id.draw_redo_btn);
		this.undoButton.setOnTouchListener(this);
		this.redoButton.setOnTouchListener(this);
		// With an empty history the index is -1, so hasPrevious and hasNext are both false and the
		// bar starts hidden.
		refreshButtons();
		if (historyListener != null && !this.history.listeners.contains(historyListener)) {
			this.history.listeners.add(historyListener);
		}
	}

	/**
	 * The listener is removed first, so the notify after clearing does not reach this controller's
	 * refreshButtons.
	 */
	public void release() {
		if (null != this.history) {
			if (historyListener != null && this.history.listeners.contains(historyListener)) {
				this.history.listeners.remove(historyListener);
			}
			PageHistory current = this.history;
			// Locks the same history object as onTouch while the pages are walked and cleared.
			synchronized (current) {
				// 回收所有页中笔画的位图
				for (List<PenStroke> page : current.pages) {
					if (page != null && page.size() > 0) {
						for (PenStroke stroke : page) {
							if (stroke == null) {
								continue;
							}
							Bitmap strokeBitmap = stroke.bitmap;
							if (strokeBitmap != null && !strokeBitmap.isRecycled()) {
								// Bitmaps that are already recycled are skipped, so each bitmap is
								// recycled at most once.
								strokeBitmap.recycle();
							}
						}
						page.clear();
					}
				}
				current.pages.clear();
				current.notifyListeners();
			}
			List<List<PenStroke>> pages = this.history.pages;
			if (pages != null && pages.size() > 0) {
				this.history.pages.clear();
				this.history.pages = null;
			}
			this.history = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger lift acts. Every other event is consumed so the button keeps receiving
		// the rest of the gesture.
		if (MotionEvent.ACTION_UP != (event.getAction() & MotionEvent.ACTION_MASK)) {
			return true;
		}
		List<PenStroke> pageInfo = null;
		if (v == this.undoButton) {
			PageHistory current = this.history;
			synchronized (current) {
				// Undo steps back first, then reads the page at the new index. For example, with 3
				// pages at index 3, undo moves to 2 and removes page 2's strokes. At index 0 it
				// would reach -1, so it shows the toast and restores 0 without notifying.
				current.index--;
				int size = current.pageCount = current.pages.size();
				if (current.index >= 0 && current.index <= size) {
					pageInfo = current.currentPage();
					current.notifyListeners();
				} else {
					ToastUtil.showToast(R.string.img_edit_to_last_page);
					current.index++;
				}
			}
			if (null != pageInfo && pageInfo.size() > 0) {
				GraffitiDrawView drawView = this.panel.drawView;
				// removeAll drops every stroke in the view's list that equals one in the page.
				drawView.strokes.removeAll(pageInfo);
				drawView.invalidate();
			}
		} else if (v == this.redoButton) {
			PageHistory current = this.history;
			synchronized (current) {
				int size = current.pageCount = current.pages.size();
				// Redo reads the page at the current index, then moves forward; out of range the
				// index is net unchanged. The buttons are refreshed for the new index.
				if (current.index >= 0 && current.index < size) {
					pageInfo = current.currentPage();
				} else {
					current.index--;
					ToastUtil.showToast(R.string.img_edit_to_last_page);
				}
				// For example, with 3 pages at index 2, redo reads page 2 and moves to 3. A second
				// redo at 3 is out of range, so it shows the toast and ends at 3 again.
				current.index++;
				current.notifyListeners();
			}
			if (null != pageInfo && pageInfo.size() > 0) {
				GraffitiDrawView drawView = this.panel.drawView;
				drawView.strokes.addAll(pageInfo);
				drawView.invalidate();
			}
		}

		return true;
	}

	/**
	 * Hiding always applies. Showing happens only when there is something to undo or redo;
	 * otherwise the bar's visibility is left as it is.
	 */
	public void setButtonsHidden(boolean hidden) {
		if (hidden) {
			this.view.setVisibility(View.GONE);
		} else if (this.history.hasPrevious() || this.history.hasNext()) {
			this.view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the bar when either move is possible and picks each button's icon by whether its move
	 * is possible. With neither possible, the bar is hidden and the icons are left as they are.
	 * For example, with one page at index 0, hasPrevious is false and hasNext is true, so undo
	 * gets the other icon.
	 */
	public final void refreshButtons() {
		boolean hasPrevious = this.history.hasPrevious();
		boolean hasNext = this.history.hasNext();
		if (hasPrevious || hasNext) {
			this.view.setVisibility(View.VISIBLE);
		} else {
			this.view.setVisibility(View.GONE);
			return;
		}

		if (hasPrevious) {
			undoButton.setImageResource(R.mipmap.icon_exibackicons);
		} else {
			undoButton.setImageResource(R.mipmap.icon_kjkads);
		}

		if (hasNext) {
			redoButton.setImageResource(R.mipmap.icon_paingicons);
		} else {
			redoButton.setImageResource(R.mipmap.icon_kdjbkae);
		}
	}
}
