package hema.location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garroto.hippo.nav.NavUtil;

import java.util.List;

/**
 * Native pages: the activity of this app whose intent-filter takes the URL under the app's
 * internal-navigation action and category.
 */
public class PrimaryPageInterceptor implements PageInterceptor {

    public static final String ACTION_INTERNAL = "com.garroto.hippo.action.nav.INTERNAL_NAVIGATION";

    @Override
    public Intent intercept(Context context, Intent intent) {
        intent.setAction(ACTION_INTERNAL);
        intent.addCategory(ACTION_INTERNAL);
        return resolve(context, intent);
    }

    /**
     * Sets the best matching activity of this app as the component; null when none matches.
     */
    static Intent resolve(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> matches = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo best = NavUtil.pickBestResolveInfo(context, matches);
        if (best == null || best.activityInfo == null) {
            return null;
        }
        intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        return intent;
    }
}
