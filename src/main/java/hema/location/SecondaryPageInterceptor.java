package hema.location;

import android.content.Context;
import android.content.Intent;

/**
 * Links the app takes from outside (its deep links and share links): the activity of this app that
 * views the URL.
 */
public class SecondaryPageInterceptor implements PageInterceptor {

    @Override
    public Intent intercept(Context context, Intent intent) {
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return PrimaryPageInterceptor.resolve(context, intent);
    }
}
