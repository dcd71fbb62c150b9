package app.edit.common.crop;

import android.graphics.Rect;

import screenedit.tianlang.picture.baseallviews.cropeditlayout.Edge;

/**
 * Base for crop handles. Each handler holds up to two Edges and an EdgePair that the pointer
 * moves. adjustEdges passes the pointer to every non-null edge in the pair with a ratio of 1,
 * while subclasses supply adjust for drags with a fixed ratio.
 */
public abstract class EdgeHandler {

    public Edge firstEdge, secondEdge;
    /**
     * Starts as firstEdge and secondEdge; CornerDragHandler reorders it, and adjustEdges reads
     * whatever order is current.
     */
    public EdgePair edgePair;

    public abstract void adjust(float x, float y, float targetAspectRatio,
                                Rect imageRect, float snapRadius);

    public EdgeHandler(Edge firstEdge, Edge secondEdge) {
        this.firstEdge = firstEdge;
        this.secondEdge = secondEdge;
        edgePair = new EdgePair(firstEdge, secondEdge);
    }

    public void adjustEdges(float x, float y, Rect imageRect, float snapRadius) {
        Edge first = edgePair.first;
        Edge second = edgePair.second;

        if (first != null) {
            first.adjustCoordinate(x, y, imageRect, snapRadius, 1f);
        }
        if (second != null) {
            second.adjustCoordinate(x, y, imageRect, snapRadius, 1f);
        }
    }
}
