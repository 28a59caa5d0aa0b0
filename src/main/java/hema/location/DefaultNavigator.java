package hema.location;

import android.content.Context;
import android.content.Intent;

/**
 * The navigator used before the app installs its own: it takes no page over, so each page is
 * started as resolved.
 */
public class DefaultNavigator implements Navigator {

    @Override
    public void navigate(Context context, String url, Intent intent, NavCallback callback) {
        callback.onResult(intent, false);
    }

    @Override
    public boolean navigate(Context context, String url, Intent intent) {
        return false;
    }

    @Override
    public boolean tryNavigate(Context context, String url, Intent intent) {
        return false;
    }
}
