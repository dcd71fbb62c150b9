/*
 * Drives the undo and redo buttons of the picture editor over a BitmapHistory that it creates and
 * owns. onImageChanged pushes each edit, plus the starting image the first time. The history then
 * calls listener, and refresh shows either the title bar or the panel and picks the button icons.
 * Clicking undo or redo moves history.index by one under the history's lock and hands the bitmap
 * found there to activity.setEditBitmap. A step off either end is undone and a toast shown. close
 * detaches the listener and recycles every bitmap.
 */
package app.undo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.capture.ToastUtil;

import screenedit.tianlang.picture.FunPictureEditActivity;
import screenedit.tianlang.picture.R;

/**
 * 图片编辑界面撤销操作区
 */
public class UndoRedoPanel implements View.OnClickListener {
    public FunPictureEditActivity activity;
    public View undoRedoPanel;
    public View titleView;
    public ImageView undoButton;
    public ImageView redoButton;

    public BitmapHistory history;
    /**
     * Built at field initialization, so it is already non-null when the constructor registers it.
     */
    public BitmapHistory.HistoryListener listener = new BitmapHistory.HistoryListener() {
        @Override
        public void onHistoryChanged(BitmapHistory history) {
            refresh();
        }
    };

    public UndoRedoPanel(FunPictureEditActivity activity, View root) {
        this.activity = activity;
        this.history = new BitmapHistory();

        undoRedoPanel = root.findViewById(R.id.redo_uodo_panel);
        titleView = root.findViewById(R.id.edit_titles);
        undoButton = root.findViewById(R.id.uodo_btn);
        redoButton = root.findViewById(R.id.redo_btn);

        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        // Runs before the listener is added; the new history is empty, so the title bar is shown
        // and the panel hidden.
        refresh();
        if (listener != null && !history.listeners.contains(listener)) {
            history.listeners.add(listener);
        }
    }

    @Override
    public void onClick(View v) {
        Bitmap bitmap = null;
        if (v == undoButton) {
            synchronized (history) {
                // Example: count 3 and index 2 step to 1, which is valid. From index 0 the step
                // gives -1, so the toast shows and index is restored to 0.
                int index = history.index - 1;
                history.index = index;
                if (index >= 0 && index <= history.count - 1) {
                    // May still be null if that entry was recycled, which the check after the lock
                    // handles.
                    bitmap = history.getCurrentBitmap();
                    history.notifyListeners();
                } else {
                    ToastUtil.showToast(R.string.img_edit_to_last_page);
                    history.index++;
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                // Called outside the lock, so the activity's work does not hold the history.
                activity.setEditBitmap(bitmap, false);
            }
        } else if (v == redoButton) {
            synchronized (history) {
                // Example: count 3 and index 2 give 3, which is past the last slot, so the toast
                // shows and index drops back to 2.
                if (++history.index <= history.count - 1) {
                    bitmap = history.getCurrentBitmap();
                    history.notifyListeners();
                } else {
                    ToastUtil.showToast(R.string.img_edit_to_last_page);
                    history.index--;
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                activity.setEditBitmap(bitmap, false);
            }
        }
    }

    /**
     * With includeRedo a redo step also counts; otherwise only an undo step does.
     */
    public boolean hasHistory(boolean includeRedo) {
        if (history == null) {
            return false;
        }
        if (includeRedo) {
            return history.canUndo() || history.canRedo();
        } else {
            return history.canUndo();
        }
    }

    /**
     * Records an edit: the first one also stores the image it started from, so it can be undone.
     */
    public void onImageChanged(Bitmap oldBitmap, Bitmap newBitmap) {
        synchronized (history) {
            // The starting image is stored only when the history is empty. If it is null or
            // recycled, push ignores it and only the new image is kept. If both are the same
            // instance, the second push just moves it and one entry remains.
            if (history.bitmaps.isEmpty()) {
                history.push(oldBitmap);
            }
            history.push(newBitmap);
        }
    }

    /**
     * Stops listening and recycles every bitmap in the history.
     */
    public void close() {
        synchronized (history) {
            history.listeners.remove(listener);
            // The listener is removed first, so the clearing below triggers no refresh.
            for (Bitmap bitmap : history.bitmaps) {
                BitmapHistory.recycleBitmap(bitmap);
            }
            history.bitmaps.clear();
            history.index = -1;
            history.count = 0;
        }
    }

    public void refresh() {
        boolean undo = history.canUndo();
        boolean redo = history.canRedo();
        // With no step in either direction, the panel is hidden and the button icons are left
        // unchanged.
        if (!undo && !redo) {
            titleView.setVisibility(View.VISIBLE);
            undoRedoPanel.setVisibility(View.GONE);
            return;
        } else {
            titleView.setVisibility(View.GONE);
            undoRedoPanel.setVisibility(View.VISIBLE);
        }

        // Each button switches between two icons depending on whether its step is available.
        undoButton.setImageResource(undo ? R.mipmap.icon_jksdabsd : R.mipmap.icon_jdskabsd);
        redoButton.setImageResource(redo ? R.mipmap.icon_madb : R.mipmap.icon_kjsdkasdb);
    }
}
