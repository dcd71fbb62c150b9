/*
 * Crop handle that moves the whole crop window so its center follows the pointer, offsetting all
 * four edges by the same amount, and then snaps an edge that leaves the margin back to imageRect.
 */
package app.edit.common.crop;

import android.graphics.Rect;

import screenedit.tianlang.picture.baseallviews.cropeditlayout.Edge;

public class CenterMoveHandler extends EdgeHandler {

    public CenterMoveHandler() {
        // It has no edges of its own; adjustEdges is overridden, so the null pair is never used.
        super(null, null);
    }

    @Override
    public void adjust(float x, float y, float aspectRatio, Rect imageRect,
                       float snapRadius) {
        // The aspect ratio is ignored, because moving the window does not change its shape.
        adjustEdges(x, y, imageRect, snapRadius);
    }

    @Override
    public void adjustEdges(float x, float y, Rect imageRect,
                            float snapRadius) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        float newCenterX = x;
        float newCenterY = y;
        float currentCenterX = (left + right) / 2f;
        float currentCenterY = (top + bottom) / 2f;

        // Example: left 100 and right 300 give center 200; a pointer at x 250 gives offset 50, so
        // the window spans 150 to 350.
        float offsetX = newCenterX - currentCenterX;
        float offsetY = newCenterY - currentCenterY;

        Edge.LEFT.offset(offsetX);
        Edge.TOP.offset(offsetY);
        Edge.RIGHT.offset(offsetX);
        Edge.BOTTOM.offset(offsetY);

        // Only one edge per axis is snapped, left before right, and the amount snapToRect returns
        // shifts the opposite edge.
        if (Edge.LEFT.isOutsideMargin(imageRect, snapRadius)) {
            float offset = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(offset);
        } else if (Edge.RIGHT.isOutsideMargin(imageRect, snapRadius)) {
            float offset = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(offset);
        }

        if (Edge.TOP.isOutsideMargin(imageRect, snapRadius)) {
            float offset = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(offset);
        } else if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius)) {
            float offset = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(offset);
        }
    }
}
