package hema.location;

import android.content.Context;
import android.content.Intent;

/**
 * Finds the page for a navigation: returns the intent with its target component set, or null when
 * it has none, so that the next interceptor tries.
 */
public interface PageInterceptor {
    Intent intercept(Context context, Intent intent);
}
