/*
 * Crop handle for one dragged edge under a fixed aspect ratio. After that edge follows the
 * pointer, TOP and BOTTOM move by equal amounts so the height becomes the width divided by the
 * ratio. Then they snap back to imageRect where the new rectangle still fits.
 */
package app.edit.common.crop;

import android.graphics.Rect;

import screenedit.tianlang.picture.baseallviews.cropeditlayout.Edge;

public class VerticalEdgeHandler extends EdgeHandler {

    public Edge edge;

    public VerticalEdgeHandler(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    @Override
    public void adjust(float x, float y, float targetAspectRatio,
                       Rect imageRect, float snapRadius) {
        edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);

        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        float targetHeight = (right - left) / targetAspectRatio;
        // Example: ratio 2, left 0 and right 400 give a target height of 200; with a height of 100
        // the offset is 50, so top becomes top minus 50 and bottom becomes bottom plus 50.
        float offset = (targetHeight - (bottom - top)) / 2f;

        Edge.TOP.setCoordinate(top - offset);
        Edge.BOTTOM.setCoordinate(bottom + offset);

        if (Edge.TOP.isOutsideMargin(imageRect, snapRadius)
                && !edge.isNewRectangleOutOfBounds(Edge.TOP, imageRect,
                targetAspectRatio)) {
            float offsetAmount = Edge.TOP.snapToRect(imageRect);
            // The opposite edge shifts by the negated snap amount, and the dragged edge is then
            // derived from the ratio again.
            Edge.BOTTOM.offset(-offsetAmount);
            edge.adjustCoordinate(targetAspectRatio);
        }
        if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius)
                && !edge.isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect,
                targetAspectRatio)) {
            float offsetAmount = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(-offsetAmount);
            edge.adjustCoordinate(targetAspectRatio);
        }
    }
}
