package com.garroto.hippo.detail.ultron;

import com.garroto.hippo.detail.ultron.view.DetailSkeletonView;

import java.lang.ref.WeakReference;

/** The skeleton the detail page shows while its item loads (the view the page lays over its list). */
public class SkeletonHelper {
    private static WeakReference<DetailSkeletonView> skeleton = new WeakReference<>(null);

    public static void attach(DetailSkeletonView view) {
        skeleton = new WeakReference<>(view);
    }

    /** Shows the skeleton, with the banner picture the opening link names (if any). */
    public static void showSkeletonView(String bannerPicUrl) {
        DetailSkeletonView view = skeleton.get();
        if (view != null) {
            view.showSkeletonView(bannerPicUrl);
        }
    }

    public static void hideSkeletonView() {
        DetailSkeletonView view = skeleton.get();
        if (view != null) {
            view.hideSkeletonView();
        }
    }
}
