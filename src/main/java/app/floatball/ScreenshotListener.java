package app.floatball;

/**
 * Told of each new media-store image: its path if it is a screenshot, otherwise "".
 */
public interface ScreenshotListener {
    /**
     * An empty path means the image is not a screenshot, so check it before using it as a file.
     */
    void onScreenshot(String path);
}
