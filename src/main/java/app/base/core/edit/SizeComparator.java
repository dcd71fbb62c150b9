package app.base.core.edit;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders camera sizes by height, then width, smallest first.
 */
public class SizeComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        // Equal sizes compare as 0, and Collections.sort keeps their order.
        if (a.height != b.height) {
            return Integer.compare(a.height, b.height);
        }
        return Integer.compare(a.width, b.width);
    }
}
