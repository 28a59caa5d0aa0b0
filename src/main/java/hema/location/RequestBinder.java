package hema.location;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds a request to the page that sent it: once that activity is finishing or destroyed, the
 * request's answer is dropped instead of reaching a page that is gone.
 */
public class RequestBinder {
    private static final Map<MtopCallback2, WeakReference<Context>> BOUND = new WeakHashMap<>();

    public static void bind(Context context, MtopRequest3.Builder builder) {
        MtopCallback2 listener = MtopRequest3.Builder.peekListener(builder);
        if (context != null && listener != null) {
            synchronized (BOUND) {
                BOUND.put(listener, new WeakReference<>(context));
            }
        }
    }

    /** False when the listener was bound to an activity that is finishing or destroyed. */
    public static boolean isAlive(MtopCallback2 listener) {
        WeakReference<Context> ref;
        synchronized (BOUND) {
            ref = BOUND.get(listener);
        }
        if (ref == null) {
            return true;
        }
        Context context = ref.get();
        return !(context instanceof Activity)
                || !(((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
