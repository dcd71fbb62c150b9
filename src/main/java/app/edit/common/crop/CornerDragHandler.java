package app.edit.common.crop;

import android.graphics.Rect;

import screenedit.tianlang.picture.baseallviews.cropeditlayout.Edge;

/**
 * Drags a corner while keeping the aspect ratio. One edge follows the pointer, and the other is
 * derived from it.
 */
public class CornerDragHandler extends EdgeHandler {

    public CornerDragHandler(Edge leftOrRight, Edge topOrBottom) {
        super(leftOrRight, topOrBottom);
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
        // If the height is zero, this is infinite or NaN. NaN fails the comparison and takes the
        // else branch.
        float proposedRatio = (draggableX - fixedX) / (draggableY - fixedY);

        if (proposedRatio > targetAspectRatio) {
            edgePair.first = leftOrRight;
            edgePair.second = topOrBottom;
        } else {
            edgePair.first = topOrBottom;
            edgePair.second = leftOrRight;
        }

        Edge edge = edgePair.first;
        Edge edge2 = edgePair.second;

        edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
        edge2.adjustCoordinate(targetAspectRatio);

        // If the derived edge leaves the image, it is snapped back and the pointer-driven edge is
        // recomputed from it.
        if (edge2.isOutsideMargin(imageRect, snapRadius)) {
            edge2.snapToRect(imageRect);
            edge.adjustCoordinate(targetAspectRatio);
        }
    }
}
