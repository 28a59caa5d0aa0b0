package com.garroto.hippo.growth;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.garroto.hippo.growth.bizFloa.BottomFloatDelegate;
import com.garroto.hippo.growth.bizFloa.LocationBarRefresher;

import com.ut.mini.UTPageHitHelper;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.NamedTask;
import hema.location.OverlayViewManager;
import hema.location.TaskExecutor;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The growth module's overlay service: every view other parts hand in goes through the overlay
 * manager's queue for its page. Once the app is idle it also runs the bottom bars of the home,
 * list and category pages: each page coming to the front asks for its bar.
 */
public class GrowthProviderImpl implements IGrowthProvider {

    private BottomFloatDelegate bottomBars;
    private final PopupDispatcher homePops = new PopupDispatcher();
    private final Set<Activity> homePopsAsked = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    @Override
    public FloatingViewHandle show(View view, GrowthConfig config) {
        return OverlayViewManager.getInstance().addFloatingView(view, config);
    }

    @Override
    public void dismiss(View view) {
        OverlayViewManager.getInstance().removeFloatingView(view);
    }

    @Override
    public void updateShadowLayout(View shadowLayout) {
        if (shadowLayout != null) {
            shadowLayout.requestLayout();
        }
    }

    @Override
    public void onLazyStart() {
        Application app = AppContextHolder.getApplication();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    showBottomBar(activity);
                    showHomePops(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        Activity current = ActivityStack.getCurrentActivity();
        if (current != null) {
            showBottomBar(current);
            showHomePops(current);
        }
    }

    /** The home page's popups, asked once a home page (see PopupDispatcher). */
    private void showHomePops(final Activity activity) {
        TaskExecutor.postOnUiThread(new NamedTask("showHomePops") {
            @Override
            public void run() {
                if (activity == ActivityStack.getCurrentActivity() && !activity.isFinishing()
                        && "Page_Home".equals(UTPageHitHelper.getInstance().getCurrentPageName()) && homePopsAsked.add(activity)) {
                    homePops.load(activity);
                }
            }
        });
    }

    /** After the page's own resume (its fragments name the page), asks for its bottom bar. */
    private void showBottomBar(final Activity activity) {
        TaskExecutor.postOnUiThread(new NamedTask("showBottomBar") {
            @Override
            public void run() {
                if (bottomBars == null) {
                    bottomBars = new BottomFloatDelegate();
                    LocationBarRefresher.getInstance().bind(bottomBars);
                }
                // Only the page still in front asks (canShow reads the current page).
                if (activity == ActivityStack.getCurrentActivity() && !activity.isFinishing() && bottomBars.canShow()) {
                    bottomBars.showBar(activity);
                }
            }
        });
    }
}
