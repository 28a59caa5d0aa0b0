/*
 * Installs a drag callback on an AppBarLayout's behavior so that touch drags on the bar itself are
 * allowed or refused. Nothing changes unless the bar is a CoordinatorLayout child whose behavior
 * is an AppBarLayout.Behavior.
 */
package hema.location;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns dragging the home title bar by touch on or off.
 */
public final class AppBarDragHelper {
    private AppBarDragHelper() {
    }

    public static void setDragEnabled(AppBarLayout appBarLayout, final boolean enabled) {
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        // Other layout params mean the bar has no coordinator behavior to reach.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        // With no behavior attached yet, the call has no effect and must be repeated later.
        if (behavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) behavior).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout layout) {
                    // The flag is captured once, so changing it needs another call.
                    return enabled;
                }
            });
        }
    }
}
