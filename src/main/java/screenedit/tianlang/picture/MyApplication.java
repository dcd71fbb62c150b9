/*
 * Application that stores itself in the static instance on creation, giving other code a global
 * context and a shared Handler.
 */
package screenedit.tianlang.picture;

import android.app.Application;
import android.os.Handler;

public class MyApplication extends Application {
    public static MyApplication instance;

    public Handler mainHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
