/*
 * Lazily created, unsynchronized singleton whose newThreadPool builds a fresh eight-thread fixed
 * pool on each call; the caller owns its shutdown.
 */
package app.capture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlExecutors {

    public static GlExecutors instance;

    public static GlExecutors getInstance() {
        if(instance == null) {
            instance = new GlExecutors();
        }
        return instance;
    }

    public ExecutorService newThreadPool() {
        return Executors.newFixedThreadPool(8);
    }

}
