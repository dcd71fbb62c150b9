/*
 * Keeps a bounded list of edit snapshots with a cursor, index, at the current one, for undo and
 * redo. push drops and recycles every entry after the cursor, then appends the bitmap or moves
 * that same instance to the tail if it is already held. It trims the oldest entries past maxSize,
 * points index and count at the new tail and calls each listener. Callers move index themselves
 * and read getCurrentBitmap, while canUndo and canRedo report whether the slot before or after
 * index exists.
 */
package app.undo;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 编辑时图片历史缓存管理类
 */
public class BitmapHistory {
    /**
     * At most 55 bitmaps are held; trim recycles from the head past that.
     */
    public final int maxSize = 50 + 5;
    public LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
    /**
     * -1 when empty; otherwise the position in bitmaps of the bitmap being shown.
     */
    public int index = -1;
    /**
     * Cached size, refreshed by push and getCurrentBitmap; UndoRedoPanel checks index against it.
     */
    public int count;

    public List<HistoryListener> listeners = new ArrayList<HistoryListener>(2);

    public void push(Bitmap b) {
        synchronized (this) {
            if (b != null && !b.isRecycled()) {
                // remove the future bitmaps after this input
                while (index != bitmaps.size() - 1) {
                    recycleBitmap(bitmaps.pollLast());
                }

                Bitmap existing = null;
                for (Bitmap entry : bitmaps) {
                    // check if the same bitmap has been pushed to the history
                    if (b == entry && !b.isRecycled()) {
                        existing = b;
                        break;
                    }
                }

                if (existing != null) {
                    // reorder to move this bitmap to the tail
                    bitmaps.remove(existing);
                    bitmaps.addLast(existing);
                } else {
                    bitmaps.addLast(b);
                }

                // Trimming happens before count and index are set, so the cursor lands on the tail
                // of the trimmed list.
                trim();

                count = bitmaps.size();
                index = count - 1;
                notifyListeners();
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public boolean canUndo() {
        // True only when index is at least 1 and index - 1 lies inside the list.
        int index = this.index - 1;
        return index >= 0 && index < bitmaps.size();
    }

    public boolean canRedo() {
        int index = this.index + 1;
        return index >= 0 && index < bitmaps.size();
    }

    public Bitmap getCurrentBitmap() {
        count = bitmaps.size();
        Bitmap bitmap = null;
        if (index >= 0 && index < count) {
            bitmap = bitmaps.get(index);
        }
        // A recycled entry is reported as null, so callers must handle null even for a valid
        // index.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return null;
    }

    public void notifyListeners() {
        for (HistoryListener listener : listeners) {
            listener.onHistoryChanged(this);
        }
    }

    public final synchronized void trim() {
        while (bitmaps.size() > maxSize) {
            recycleBitmap(bitmaps.pollFirst());
        }
    }

    public interface HistoryListener {
        void onHistoryChanged(BitmapHistory history);
    }
}
