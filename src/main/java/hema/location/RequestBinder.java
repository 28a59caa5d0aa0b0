/*
 * Wraps a builder's existing MtopCallback2 in a forwarding one that checks the sending activity
 * before each success or error reaches the original; the activity is held only weakly, so a
 * request in flight does not keep a closed page in memory.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Binds a request to the page that sends it: once that activity is finishing or destroyed, the
 * request's answer is dropped instead of reaching a page that is gone.
 */
public class RequestBinder {

    public static void bind(Context context, MtopRequest3.Builder builder) {
        final MtopCallback2 listener = MtopRequest3.Builder.peekListener(builder);
        // The builder stays untouched when the context is no activity or no listener is set yet,
        // so bind has an effect only after the listener is on the builder.
        if (!(context instanceof Activity) || listener == null) {
            return;
        }
        final WeakReference<Activity> page = new WeakReference<>((Activity) context);
        builder.setListener(new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                if (isAlive(page.get())) {
                    listener.onSuccess(requestType, response, requestContext, result);
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                if (isAlive(page.get())) {
                    listener.onError(systemError, requestType, response, requestContext);
                }
            }

            // Alarm monitor parameters pass through whatever state the page is in.
            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse response) {
                return listener.getAlarmMonitorParam(systemError, response);
            }
        });
    }

    /**
     * A collected reference yields null, which counts as gone.
     */
    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
