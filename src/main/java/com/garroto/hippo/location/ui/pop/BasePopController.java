package com.garroto.hippo.location.ui.pop;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garroto.hippo.bizcomponent.guess.delegate.SimpleActivityLifecycleCallbacks;
import com.quadaren.txd.retail.R;

import hema.location.AppContextHolder;

/**
 * The common part of the location pops on the home page: a pop waits until the home page has
 * refreshed (LocationPopManager's registered flag, set by the home refresh broadcast), and a shown
 * pop's ready task runs when the user leaves the page, so the pop closes with it.
 */
public abstract class BasePopController {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PopReadyTask popReadyTask;
    private Application.ActivityLifecycleCallbacks leaveHook;

    /** Runs task on the main thread once the home page has refreshed; at once when it already has. */
    protected void addPendingTask(final DeferredPopTask task) {
        final LocationPopManager manager = LocationPopManager.getInstance();
        if (manager.isRegistered()) {
            MAIN.post(task::run);
            return;
        }
        manager.registerHomeRefreshReceiver();
        Thread waiter = new Thread(() -> {
            synchronized (manager.getLock()) {
                while (!manager.isRegistered()) {
                    try {
                        manager.getLock().wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            MAIN.post(task::run);
        }, "location-pop-wait");
        waiter.setDaemon(true);
        waiter.start();
    }

    /** The home page is on screen in activity (its title bar is there). */
    protected boolean isInHomePage(Activity activity) {
        return isActivityValid(activity) && activity.findViewById(R.id.home_page_titlebar_location_layout) != null;
    }

    protected boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** task runs once when the page showing the pop is left (paused). */
    protected void setPopReadyTask(PopReadyTask task) {
        clearLeaveHook();
        popReadyTask = task;
        Application app = (Application) AppContextHolder.getContext().getApplicationContext();
        leaveHook = new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                PopReadyTask ready = popReadyTask;
                onPopDismissed();
                if (ready != null) ready.run();
            }
        };
        app.registerActivityLifecycleCallbacks(leaveHook);
    }

    /** Closes the shown pop now, as leaving the page would. */
    public void dismissNow() {
        PopReadyTask ready = popReadyTask;
        onPopDismissed();
        if (ready != null) ready.run();
    }

    /** The pop is gone: its ready task no longer runs. */
    protected void onPopDismissed() {
        popReadyTask = null;
        clearLeaveHook();
    }

    private void clearLeaveHook() {
        if (leaveHook != null) {
            ((Application) AppContextHolder.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(leaveHook);
            leaveHook = null;
        }
    }
}
