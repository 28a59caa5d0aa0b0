/*
 * Finds an activity's root content frame, android.R.id.content, which fly-to-cart animations use
 * as their landing view.
 */
package hema.location;

import android.app.Activity;
import android.view.View;

/**
 * 页面视图：商品飞入购物车等动画以页面的内容视图为落点。
 */
public final class CategoryPageViews {

    private CategoryPageViews() {
    }

    /** 页面的内容视图；页面没有时为 null */
    public static View getPageView(Activity activity) {
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }
}
