package hema.location;

import android.content.Context;
import android.content.Intent;

/**
 * A Navigator written as an interceptor: processAsync and process run the app's nav preprocessors
 * (true from process, or success from processAsync, means they took the page over), beforeNavigate
 * is the last look before the start.
 */
public interface NavInterceptor extends Navigator {

    void processAsync(Context context, String url, Intent intent, NavCallback callback);

    @Deprecated
    boolean process(Context context, String url, Intent intent);

    boolean beforeNavigate(Context context, String url, Intent intent);

    @Override
    default void navigate(Context context, String url, Intent intent, NavCallback callback) {
        processAsync(context, url, intent, callback);
    }

    @Override
    default boolean navigate(Context context, String url, Intent intent) {
        return process(context, url, intent);
    }

    @Override
    default boolean tryNavigate(Context context, String url, Intent intent) {
        return beforeNavigate(context, url, intent);
    }
}
