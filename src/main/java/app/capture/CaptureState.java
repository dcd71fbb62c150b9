/*
 * Holds one process-wide static result code, starting at -1 until reassigned.
 */
package app.capture;

public class CaptureState {

    public static int resultCode = -1;

}
