/*
 * Works out the tracking page name for an activity, starting from the page name that the UT
 * page-hit helper currently reports. A reported name that is an http(s) URL becomes a path-based
 * name. The four message-center activities defer to the first activity on ActivityStack that
 * implements MessagePresenterView. Other activities use the reported name unless it is empty or
 * "NO_SEND", in which case a TrackFragmentActivity supplies its own name.
 */
package hema.location;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.message.activity.MessageDetailActivity;
import com.garroto.hippo.message.activity.MessageMainActivity;
import com.garroto.hippo.message.activity.MessageSceneListActivity;
import com.garroto.hippo.message.settings.MessageSettingActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class PageNameResolver {
    public static transient volatile IpChange $ipChange;

    public static String getPageName(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("cf9cba26", new Object[]{activity});
        }
        String currentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
        // The "http" prefix check also covers https URLs.
        if (!TextUtils.isEmpty(currentPageName) && currentPageName.startsWith("http")) {
            // Web pages: use the path of the wrapped "url" parameter if present, e.g. /a/b.html -> a_b
            Uri parse = Uri.parse(currentPageName);
            if (!TextUtils.isEmpty(parse.getQueryParameter("url"))) {
                parse = Uri.parse(parse.getQueryParameter("url"));
            }
            // Only one leading slash and a trailing ".html" are stripped, so a path such as
            // "/shop/list" becomes "shop_list".
            return parse.getPath().replaceAll("^/|\\.html$", "").replaceAll("/", "_");
        }
        if ((activity instanceof MessageDetailActivity) || (activity instanceof MessageSettingActivity) || (activity instanceof MessageMainActivity) || (activity instanceof MessageSceneListActivity)) {
            // The stack is scanned in the order it is returned, and the first live presenter view
            // wins; cleared references give null and fail the instanceof check.
            List<WeakReference<Activity>> activities = ActivityStack.getActivities();
            if (CollectionUtils.isNotEmpty(activities)) {
                for (WeakReference<Activity> weakReference : activities) {
                    Activity trackedActivity = weakReference.get();
                    if (trackedActivity instanceof MessagePresenter.MessagePresenterView) {
                        return ((MessagePresenter.MessagePresenterView) trackedActivity).getTrackPageName();
                    }
                }
            }
        } else {
            // The reported name is kept when it is non-empty and not "NO_SEND", or when the
            // activity cannot supply its own name; this includes a null activity.
            if ((!TextUtils.isEmpty(currentPageName) && !TextUtils.equals(currentPageName, "NO_SEND")) || !(activity instanceof TrackFragmentActivity)) {
                return currentPageName;
            }
            return ((TrackFragmentActivity) activity).getUtPageName();
        }
        // Reached when no presenter view was found on the stack, including when the stack is
        // empty.
        return currentPageName;
    }
}
