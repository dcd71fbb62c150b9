package h.a.a.callback;

import android.graphics.Bitmap;

/**
 * 编辑器回调
 */
public interface EditorResultCallback {
    /**
     * 编辑结果: success with the new bitmap, or failure (the mode is left as it is).
     */
    void applyBitmapResult(boolean success, Bitmap bitmap);
}
