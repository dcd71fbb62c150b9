package app.base.core.edit;

import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

/**
 * The one camera of the camera screen. CameraSurfaceView opens and configures it on its handler
 * thread; everyone else reaches it here. Every call on the camera holds lock.
 */
public class CameraController implements Camera.ErrorCallback {

    /**
     * Width to height of the wanted picture size (camera sizes are landscape).
     */
    public static final float CAMERA_RATIO = 4f / 3f;

    /**
     * Volatile, so that the unlocked check in getInstance never sees a controller whose
     * construction has not finished.
     */
    public static volatile CameraController instance;

    /**
     * Null while no camera is open; release sets it back to null.
     */
    public Camera camera;

    public final Object lock = new Object();

    /**
     * Id of the camera to open: 0 back, 1 front.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    public boolean isFrontCamera = false;

    /**
     * The wanted size: the picture size, and the ratio the preview size is matched against.
     */
    public Camera.Size previewSize;

    /**
     * True when the camera focuses continuously (no autoFocus call needed).
     */
    public boolean continuousFocus = false;

    /**
     * True from choosing the sizes until the parameters are set (message 1002).
     */
    public boolean previewPending = false;

    /**
     * Double-checked: only the first calls take the class lock, and later calls return the one
     * instance.
     */
    public static CameraController getInstance() {
        if (instance == null) {
            synchronized (CameraController.class) {
                if (instance == null) {
                    instance = new CameraController();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses previewSize among the picture sizes: the smallest 4:3 size with a side of at least
     * expectWidth, else the largest 4:3 size, else the largest size. Example: sizes 320x240,
     * 640x480 and 800x600 with expectWidth 480 give 640x480.
     */
    public void initSizes(int expectWidth) {
        Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            return;
        }
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        // Sorted in place, smallest first, so the loop meets the smallest matching size first.
        Collections.sort(sizes, new SizeComparator());
        Camera.Size chosen = null;
        for (Camera.Size size : sizes) {
            // A size counts as 4:3 within 0.01. For example, 1280x960 (1.333) passes, and
            // 1920x1080 (1.778) is skipped.
            if (Math.abs(size.width * 1.0f / size.height - CAMERA_RATIO) > 0.01f) {
                continue;
            }
            // Each 4:3 size overwrites the last one. Without the break, chosen ends as the largest
            // 4:3 size.
            chosen = size;
            if (size.width >= expectWidth || size.height >= expectWidth) {
                break;
            }
        }
        // With no 4:3 size, the last entry is taken, which is the tallest after the sort.
        previewSize = chosen != null ? chosen : sizes.get(sizes.size() - 1);
        // The message 1002 handler clears this once the parameters are set.
        previewPending = true;
    }

    /**
     * The camera's current parameters, or null when no camera is open.
     */
    public Camera.Parameters getParameters() {
        if (camera != null) {
            synchronized (lock) {
                try {
                    return camera.getParameters();
                } catch (Exception e) {
                    // A failing getParameters is only printed, and the caller gets null.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void stopPreview() {
        if (camera != null) {
            synchronized (lock) {
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops the preview and frees the device; camera is null afterwards.
     */
    public void release() {
        if (camera != null) {
            synchronized (lock) {
                try {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so camera is null even when release throws, and later calls skip
                    // the dead device.
                    camera = null;
                }
            }
        }
    }

    /**
     * The camera died (for example the camera service restarted): it can only be released.
     */
    @Override
    public void onError(int error, Camera camera) {
        // Releases the held camera. The camera argument is not used.
        release();
    }
}
