/*
 * Runnable that hands a stored success flag and the session's current savePath to its
 * SaveCallback, doing nothing when no callback is set.
 */
package app.screen.capture;

public class SaveResultNotifier implements Runnable {
    public final CaptureSession capturer;
    public final boolean success;
    public SaveResultNotifier(CaptureSession capturer, boolean success) {
        this.capturer = capturer;
        this.success = success;
    }
    @Override
    public void run() {
        if(capturer.saveCallback != null){
            capturer.saveCallback.onSaveFinished(success, capturer.savePath);
        }
    }
}
