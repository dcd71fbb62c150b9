package app.edit.common.crop;

import screenedit.tianlang.picture.baseallviews.cropeditlayout.Edge;

/**
 * Mutable pair of crop edges; either may be null, and CornerDragHandler reorders them on each
 * drag.
 */
public class EdgePair {

    public Edge first;
    public Edge second;

    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
