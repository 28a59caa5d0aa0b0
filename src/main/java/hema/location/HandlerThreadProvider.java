/*
 * Shared singleton that lazily starts one named HandlerThread and hands out a Handler bound to its
 * looper.
 */
package hema.location;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerThreadProvider implements HandlerProvider {

    private volatile HandlerThread thread;
    private volatile Handler handler;

    private HandlerThreadProvider() {

    }

    public static HandlerThreadProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Handler getHandler() {
        // Rechecked inside the lock so concurrent first callers start only one thread; both fields
        // must be set before the fast path can skip the lock.
        if (thread == null || handler == null) {
            synchronized (this) {
                if (thread == null || handler == null) {
                    thread = new HandlerThread("ANRCanary-HandleThread");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    private static class SingletonHolder {
        private final static HandlerThreadProvider INSTANCE = new HandlerThreadProvider();
    }
}
