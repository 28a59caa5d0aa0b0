/*
 * Sends http and https links to the web container activity by rewriting the given intent in place;
 * any other scheme, or a package without that activity, gives null.
 */
package hema.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Web pages no native page takes: the app's web container, when the app has it.
 */
public class FallbackPageInterceptor implements PageInterceptor {

    public static final String WEB_CONTAINER = "com.garroto.hippo.hybrid.webview.HMWebViewActivity";

    @Override
    public Intent intercept(Context context, Intent intent) {
        String scheme = intent.getData() == null ? null : intent.getData().getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return null;
        }
        ComponentName web = new ComponentName(context.getPackageName(), WEB_CONTAINER);
        try {
            // Only checks that this package declares the activity; a NameNotFoundException means
            // it does not, and the intent is left untouched.
            context.getPackageManager().getActivityInfo(web, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setComponent(web);
        return intent;
    }
}
