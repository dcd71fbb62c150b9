/*
 * Crop handle for a corner under a fixed aspect ratio. On each drag it decides which of its two
 * edges follows the pointer and which one is derived from the ratio. It stores that order in the
 * inherited edgePair.
 */
package app.edit.common.crop;

import android.graphics.Rect;

import screenedit.tianlang.picture.baseallviews.cropeditlayout.Edge;

public class CornerDragHandler extends EdgeHandler {

    public CornerDragHandler(Edge topOrBottom, Edge leftOrRight) {
        super(topOrBottom, leftOrRight);
    }

    @Override
    public void adjust(float x, float y, float targetAspectRatio,
                       Rect imageRect, float snapRadius) {
        Edge leftOrRight = secondEdge;
        Edge topOrBottom = firstEdge;
        float fixedX = leftOrRight == Edge.LEFT ? x : Edge.LEFT.getCoordinate();
        float fixedY = topOrBottom == Edge.TOP ? y : Edge.TOP.getCoordinate();
        float draggableX = leftOrRight == Edge.RIGHT ? x : Edge.RIGHT.getCoordinate();
        float draggableY = topOrBottom == Edge.BOTTOM ? y : Edge.BOTTOM.getCoordinate();
        // Ratio of the box the pointer would make. Example: left 0, top 0 and a pointer at 400,200
        // on the bottom-right corner give 2; since that is above a target of 1, the right edge
        // follows the pointer and the bottom is derived.
        float proposedRatio = (draggableX - fixedX) / (draggableY - fixedY);

        if (proposedRatio > targetAspectRatio) {
            edgePair.first = leftOrRight;
            edgePair.second = topOrBottom;
        } else {
            edgePair.first = topOrBottom;
            edgePair.second = leftOrRight;
        }

        Edge pointerEdge = edgePair.first;
        Edge derivedEdge = edgePair.second;

        pointerEdge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
        derivedEdge.adjustCoordinate(targetAspectRatio);

        // If the derived edge leaves the margin, it is snapped, and the pointer edge is then
        // derived from the ratio instead.
        if (derivedEdge.isOutsideMargin(imageRect, snapRadius)) {
            derivedEdge.snapToRect(imageRect);
            pointerEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
