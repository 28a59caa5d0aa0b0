package hema.location;

import android.content.Context;
import android.content.Intent;

import com.garroto.hippo.nav.NavBuilder;

/**
 * A navigation without a URL can't open a page: it is reported to the nav fallback (type -1,
 * missing arguments) and stops here.
 */
public class NavFallbackPreprocessor implements NavBuilder.NavInterceptor {

    @Override
    public boolean shouldHandle(Context context, Intent intent) {
        if (intent.getData() == null) {
            NavBuilder.getFallback().report(-1, null);
            return false;
        }
        return true;
    }
}
