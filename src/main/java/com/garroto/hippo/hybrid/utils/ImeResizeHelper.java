package com.garroto.hippo.hybrid.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a bottom sheet above the soft keyboard: while the keyboard covers the bottom of the
 * window, the sheet is lifted by the covered height (its translation follows the visible frame).
 */
public class ImeResizeHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View root;
    private final View target;
    private int lifted;

    private ImeResizeHelper(View root, View target) {
        this.root = root;
        this.target = target;
    }

    /** Watches the window of the activity; url names the page (for logs only). */
    public static ImeResizeHelper create(Activity activity, String url, View root, View target) {
        ImeResizeHelper helper = new ImeResizeHelper(root, target);
        root.getViewTreeObserver().addOnGlobalLayoutListener(helper);
        return helper;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = Math.max(0, root.getRootView().getHeight() - visible.bottom);
        // Small differences are the navigation bar, not a keyboard.
        int lift = covered > root.getRootView().getHeight() / 5 ? covered : 0;
        if (lift != lifted) {
            target.setTranslationY(target.getTranslationY() + lifted - lift);
            lifted = lift;
        }
    }

    public void release() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
