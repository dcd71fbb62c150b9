/*
 * Crop handle for one dragged edge under a fixed aspect ratio. After that edge follows the
 * pointer, LEFT and RIGHT move apart or together by equal amounts so the width becomes the ratio
 * times the height. Then they snap back to imageRect where the new rectangle still fits.
 */
package app.edit.common.crop;

import android.graphics.Rect;

import screenedit.tianlang.picture.baseallviews.cropeditlayout.Edge;

public class HorizontalEdgeHandler extends EdgeHandler {

    public Edge edge;

    public HorizontalEdgeHandler(Edge edge) {
        super(edge, null);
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

        float targetWidth = targetAspectRatio * (bottom - top);
        // Example: ratio 1.5, top 0 and bottom 200 give a target width of 300; with a width of 200
        // the offset is 50, so left becomes left minus 50 and right becomes right plus 50.
        float offset = (targetWidth - (right - left)) / 2f;

        Edge.LEFT.setCoordinate(left - offset);
        Edge.RIGHT.setCoordinate(right + offset);

        if (Edge.LEFT.isOutsideMargin(imageRect, snapRadius)
                && !edge.isNewRectangleOutOfBounds(Edge.LEFT, imageRect,
                targetAspectRatio)) {
            float offsetAmount = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(-offsetAmount);
            edge.adjustCoordinate(targetAspectRatio);
        }
        // Checked after the left snap rather than instead of it, so both sides can snap in one
        // move.
        if (Edge.RIGHT.isOutsideMargin(imageRect, snapRadius)
                && !edge.isNewRectangleOutOfBounds(Edge.RIGHT, imageRect,
                targetAspectRatio)) {
            float offsetAmount = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(-offsetAmount);
            edge.adjustCoordinate(targetAspectRatio);
        }
    }
}
