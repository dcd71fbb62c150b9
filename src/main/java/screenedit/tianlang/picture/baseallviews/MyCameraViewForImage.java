package screenedit.tianlang.picture.baseallviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a camera shot in the view, which the editor sizes to the camera surface: fitted with its
 * own ratio and centred, so the shot looks as the preview did.
 */
@SuppressLint("AppCompatCustomView")
public class MyCameraViewForImage extends ImageView {

    public MyCameraViewForImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER keeps the shot's ratio and scales it up or down until it fits whole, centred.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
