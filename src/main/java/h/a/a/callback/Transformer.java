package h.a.a.callback;

import android.graphics.Bitmap;

/**
 * Receives the image loader's results: a decoded bitmap, a load failure, or the end of a save.
 */
public interface Transformer {
    void showLoadFailure();

    void showLoadedBitmap(Bitmap bitmap);

    void onSaveFinished(boolean success, String path, String name);
}
