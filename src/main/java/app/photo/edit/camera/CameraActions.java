package app.photo.edit.camera;

/**
 * What the camera screen's presenter does; Callback is the screen side.
 */
public interface CameraActions {

    /**
     * Declares no methods, so any screen can implement it.
     */
    interface Callback {
    }
}
