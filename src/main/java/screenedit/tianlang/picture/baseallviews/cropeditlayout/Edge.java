package screenedit.tianlang.picture.baseallviews.cropeditlayout;

import android.graphics.Rect;

/**
 * The four edges of the crop window, in view pixels. Each edge holds one coordinate (x for LEFT
 * and RIGHT, y for TOP and BOTTOM); the values are static, so there is one crop window at a time.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * The crop window is never narrower or shorter than this.
     */
    public static final int MIN_CROP_LENGTH_PX = 40;

    public float coordinate;

    /**
     * The value is shared by every user of the enum, so setting it moves the one crop window's
     * edge.
     */
    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    /**
     * Moves this edge to the pointer (x for LEFT/RIGHT, y for TOP/BOTTOM). Within snapRadius of
     * the image border it snaps to the border; otherwise it stops where the window would get
     * smaller than the minimum in either direction, the other direction derived by aspectRatio
     * (width / height).
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        // Every constant has a case, so the edge always gets a new coordinate.
        switch (this) {
            case LEFT:
                coordinate = adjustLeft(x, imageRect, snapRadius, aspectRatio);
                break;
            case TOP:
                coordinate = adjustTop(y, imageRect, snapRadius, aspectRatio);
                break;
            case RIGHT:
                coordinate = adjustRight(x, imageRect, snapRadius, aspectRatio);
                break;
            case BOTTOM:
                coordinate = adjustBottom(y, imageRect, snapRadius, aspectRatio);
                break;
        }
    }

    /**
     * Recomputes this edge from the other three so the window has aspectRatio (width / height).
     */
    public void adjustCoordinate(float aspectRatio) {
        float left = LEFT.coordinate;
        float top = TOP.coordinate;
        float right = RIGHT.coordinate;
        float bottom = BOTTOM.coordinate;
        switch (this) {
            case LEFT:
                // The width follows from the height: right 300, height 100, ratio 1.5 gives left
                // 150.
                coordinate = right - (bottom - top) * aspectRatio;
                break;
            case TOP:
                // The height follows from the width: bottom 400, width 120, ratio 1.5 gives top
                // 320.
                coordinate = bottom - (right - left) / aspectRatio;
                break;
            case RIGHT:
                coordinate = left + (bottom - top) * aspectRatio;
                break;
            case BOTTOM:
                coordinate = top + (right - left) / aspectRatio;
                break;
        }
    }

    /**
     * True when this edge is closer than margin to (or beyond) the matching side of rect.
     */
    public boolean isOutsideMargin(Rect rect, float margin) {
        switch (this) {
            case LEFT:
                return coordinate - rect.left < margin;
            case TOP:
                return coordinate - rect.top < margin;
            case RIGHT:
                return rect.right - coordinate < margin;
            default:
                return rect.bottom - coordinate < margin;
        }
    }

    /**
     * Puts this edge on the matching side of rect and returns the distance it moved.
     */
    public float snapToRect(Rect rect) {
        float old = coordinate;
        coordinate = snapCoordinate(rect);
        // Positive when the edge moved right or down, negative when it moved left or up.
        return coordinate - old;
    }

    /**
     * The distance snapToRect would move this edge, without moving it.
     */
    public float snapOffset(Rect rect) {
        // Same sign rule as snapToRect: positive means the edge would move right or down.
        return snapCoordinate(rect) - coordinate;
    }

    public float snapCoordinate(Rect rect) {
        switch (this) {
            case LEFT:
                return rect.left;
            case TOP:
                return rect.top;
            case RIGHT:
                return rect.right;
            default:
                return rect.bottom;
        }
    }

    /**
     * Whether the window would leave imageRect if edge (a neighbour of this one) were snapped to
     * imageRect, its opposite edge moved by the same amount, and this edge then recomputed for
     * aspectRatio. This edge is the one a handler drags; edge is one it resized.
     */
    public boolean isNewRectangleOutOfBounds(Edge edge, Rect imageRect, float aspectRatio) {
        // Only a neighbour can be snapped that way; the same or the opposite edge never is.
        if (edge == this || edge == opposite()) {
            return true;
        }
        float offset = edge.snapOffset(imageRect);
        float left = LEFT.coordinate;
        float top = TOP.coordinate;
        float right = RIGHT.coordinate;
        float bottom = BOTTOM.coordinate;
        switch (edge) {
            case LEFT:
                left = imageRect.left;
                right = right - offset;
                break;
            case RIGHT:
                right = imageRect.right;
                left = left - offset;
                break;
            case TOP:
                top = imageRect.top;
                bottom = bottom - offset;
                break;
            case BOTTOM:
                bottom = imageRect.bottom;
                top = top - offset;
                break;
        }
        // This edge is recomputed as adjustCoordinate(aspectRatio) does, but only on local copies,
        // so no edge moves.
        switch (this) {
            case LEFT:
                left = right - (bottom - top) * aspectRatio;
                break;
            case TOP:
                top = bottom - (right - left) / aspectRatio;
                break;
            case RIGHT:
                right = left + (bottom - top) * aspectRatio;
                break;
            case BOTTOM:
                bottom = top + (right - left) / aspectRatio;
                break;
        }
        // The comparisons are strict: a window lying exactly on the image border counts as in
        // bounds.
        return top < imageRect.top || left < imageRect.left
                || bottom > imageRect.bottom || right > imageRect.right;
    }

    public Edge opposite() {
        switch (this) {
            case LEFT:
                return RIGHT;
            case TOP:
                return BOTTOM;
            case RIGHT:
                return LEFT;
            default:
                return TOP;
        }
    }

    public static float adjustLeft(float x, Rect imageRect, float snapRadius, float aspectRatio) {
        // A pointer already left of the image gives a negative difference, so it snaps too. The
        // snap comes before the size limits, so a snapped edge can end closer than
        // MIN_CROP_LENGTH_PX to its opposite.
        if (x - imageRect.left < snapRadius) {
            return imageRect.left;
        }
        float right = RIGHT.coordinate;
        float result = x;
        // too narrow
        result = Math.min(result, right - MIN_CROP_LENGTH_PX);
        // too short once the height follows the ratio
        if ((right - x) / aspectRatio <= MIN_CROP_LENGTH_PX) {
            // With right 300 and ratio 2, the height reaches 40 once x is 220 or more, so x 250
            // stops at 220 (width 80, height 40).
            result = Math.min(result, right - MIN_CROP_LENGTH_PX * aspectRatio);
        }
        return result;
    }

    public static float adjustRight(float x, Rect imageRect, float snapRadius, float aspectRatio) {
        // Mirrors adjustLeft: a pointer past the right border snaps, and the snap bypasses the
        // size limits.
        if (imageRect.right - x < snapRadius) {
            return imageRect.right;
        }
        float left = LEFT.coordinate;
        float result = x;
        // The width limit here is a lower bound, because the right edge must stay right of the
        // left edge.
        result = Math.max(result, left + MIN_CROP_LENGTH_PX);
        if ((x - left) / aspectRatio <= MIN_CROP_LENGTH_PX) {
            result = Math.max(result, left + MIN_CROP_LENGTH_PX * aspectRatio);
        }
        return result;
    }

    public static float adjustTop(float y, Rect imageRect, float snapRadius, float aspectRatio) {
        // Mirrors adjustLeft along y: a pointer above the image snaps to its top.
        if (y - imageRect.top < snapRadius) {
            return imageRect.top;
        }
        float bottom = BOTTOM.coordinate;
        float result = y;
        result = Math.min(result, bottom - MIN_CROP_LENGTH_PX);
        // too narrow once the width follows the ratio
        if ((bottom - y) * aspectRatio <= MIN_CROP_LENGTH_PX) {
            // With bottom 400 and ratio 0.5, the width reaches 40 once y is 320 or more, so y 350
            // stops at 320 (height 80, width 40).
            result = Math.min(result, bottom - MIN_CROP_LENGTH_PX / aspectRatio);
        }
        return result;
    }

    public static float adjustBottom(float y, Rect imageRect, float snapRadius, float aspectRatio) {
        // Mirrors adjustTop: a pointer below the image snaps to its bottom before any size limit
        // applies.
        if (imageRect.bottom - y < snapRadius) {
            return imageRect.bottom;
        }
        float top = TOP.coordinate;
        float result = y;
        result = Math.max(result, top + MIN_CROP_LENGTH_PX);
        if ((y - top) * aspectRatio <= MIN_CROP_LENGTH_PX) {
            result = Math.max(result, top + MIN_CROP_LENGTH_PX / aspectRatio);
        }
        return result;
    }
}
