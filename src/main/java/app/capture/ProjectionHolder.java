/*
 * Static fields sharing a MediaProjectionManager, an int code and an Intent across the process.
 */
package app.capture;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;

public class ProjectionHolder {

    public static MediaProjectionManager projectionManager;

    public static int projectionResultCode;

    public static Intent projectionIntent;

}
