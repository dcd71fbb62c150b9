package app.edit.doodle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps stroke pages for undo and redo; index is the page redo puts back next (the pages before it
 * are shown), -1 before the first page.
 */
public class PageHistory {
	public int pageCount;
	public List<List<PenStroke>> pages = new ArrayList<List<PenStroke>>();
	//当前页索引
	public int index = -1;

	public List<HistoryListener> listeners = new ArrayList<HistoryListener>(2);

	public interface HistoryListener {

		void onHistoryChanged(PageHistory history);
	}

	/**
	 * True when a page exists before the current index.
	 */
	public boolean hasPrevious() {
		int prevIndex = index - 1;
		if (prevIndex >= 0 && prevIndex < pages.size()) {
			return true;
		}

		return false;
	}

	/**
	 * True when a page exists at the current index, one that redo puts back.
	 */
	public boolean hasNext() {
		int nextIndex = index;
		if (nextIndex >= 0 && nextIndex < pages.size()) {
			return true;
		}

		return false;
	}

	/**
	 * Also refreshes pageCount. Returns null for an index out of range and for an empty or null
	 * page.
	 */
	public final List<PenStroke> currentPage() {
		pageCount = pages.size();
		if (index >= 0 && index < pageCount) {
			List<PenStroke> pageInfo = pages.get(index);
			if (null != pageInfo && pageInfo.size() > 0) {
				return pageInfo;
			}
		}

		return null;
	}

	public void notifyListeners() {
		for (HistoryListener l : listeners) {
			l.onHistoryChanged(this);
		}
	}
}
