/*
 * Lazily created singleton that persists the capture flag as a boolean in a private preferences
 * file, opened through the application context.
 */
package app.capture;

import android.content.Context;
import android.content.SharedPreferences;

import screenedit.tianlang.picture.MyApplication;

public class SettingsStore {

    public static SettingsStore instance;

    private static final String PREF_KEY_CAPTURE_STATUS = "capture_status";

    private static final String PREF_NAME = "imagescreencapture.pref";

    public static SettingsStore getInstance() {
        if(instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public void saveCaptureStatus(final boolean isCaptureEnabled) {
        final Context context = MyApplication.instance;
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.putBoolean(PREF_KEY_CAPTURE_STATUS, isCaptureEnabled).commit();
    }

}
