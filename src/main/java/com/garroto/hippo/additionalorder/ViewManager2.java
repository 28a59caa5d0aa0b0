package com.garroto.hippo.additionalorder;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import hema.location.ActivityStack;
import hema.location.DensityUtils;

/**
 * Puts the add-on order badge on the page on top (in its content, bottom right), hides and
 * removes it. The badge's last place on screen is kept for the page that shows it next.
 */
public class ViewManager2 {
    public static int[] lastLocation;
    private AdditionalDragOrderView view;

    public AdditionalDragOrderView getView() {
        return view;
    }

    /** Adds the badge to the top page, once; does nothing without a live page. */
    public void addView() {
        Activity activity = ActivityStack.getTopActivity();
        if (view != null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        view = new AdditionalDragOrderView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.rightMargin = DensityUtils.dp2px(12.0f);
        params.bottomMargin = DensityUtils.dp2px(120.0f);
        content.addView(view, params);
    }

    public void hideView() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
