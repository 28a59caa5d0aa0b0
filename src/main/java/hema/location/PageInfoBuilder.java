/*
 * Fluent builder that gathers a window, activity and page name, then turns them into a PageInfo2
 * in build.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

/**
 * 页面信息构建器
 */
public class PageInfoBuilder {
    private View decorView;
    public Activity activity;
    public String pageName;

    /**
     * A null window is ignored, keeping any decor view set by an earlier call.
     */
    public PageInfoBuilder withWindow(Window window) {
        if (window != null) {
            this.decorView = window.getDecorView();
        }
        return this;
    }

    public PageInfoBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PageInfoBuilder withPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    @NonNull
    public PageInfo2 build() {
        PageInfo2 pageInfo = new PageInfo2();
        pageInfo.setView(decorView);
        pageInfo.setActivity(activity);
        // With an activity and no page name, the activity class's simple and full names are used.
        // Otherwise the text after the last dot becomes the name: "a.b.HomePage" gives "HomePage",
        // and a name with no dot, where lastIndexOf returns -1, is kept whole.
        if (activity != null && TextUtils.isEmpty(pageName)) {
            pageInfo.setPageName(activity.getClass().getSimpleName());
            pageInfo.setPageUrl(activity.getClass().getName());
        } else {
            pageInfo.setPageName(pageName.substring(pageName.lastIndexOf(".") + 1));
            pageInfo.setPageUrl(pageName);
        }
        return pageInfo;
    }
}
