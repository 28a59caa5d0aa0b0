/*
 * Decides how to present a cart submit-intercept notice and then shows it. showInterceptIn reads
 * the intercept block from the cart's global data through parseSubmitIntercept and picks a live
 * FragmentActivity. It first tries a bottom panel hosted by an IGrowthProvider, and falls back to
 * SubmitInterceptDialogFragment when the panel is not allowed or cannot be shown. The panel on
 * screen is tracked in three static fields that are filled together after the panel is built and
 * emptied together by clearOverlay. Its callbacks compare getOverlay() with their own overlay, so
 * a stale panel cannot tear down a newer one.
 */
package com.garroto.hippo.cart2.submitintercept;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.growth.GrowthConfig;

import hema.location.ActivityStack;
import hema.location.CartActionParams;
import hema.location.CartDataUtils;
import hema.location.CartHelper;
import hema.location.CartSwitches;
import hema.location.CartTipsManager;
import hema.location.ConfigCenter;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the cart's submit-intercept data and shows it as a dialog or as a growth panel.
 */
public class SubmitInterceptHelper {

    /**
     * When this holds an IpChange, each method in the class forwards its arguments to it and
     * returns its result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * The panel currently shown, or null when there is none. It is written together with
     * growthProvider and backCallback at the end of showInterceptPanel and reset by clearOverlay.
     */
    private static FrameLayout overlay;
    private static IGrowthProvider growthProvider;
    private static OnBackPressedCallback backCallback;

    /**
     * Lets the panel callbacks check whether the overlay they were built for is still the current
     * one.
     */
    public static FrameLayout getOverlay() {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            return (FrameLayout) ipChange.ipc$dispatch(
                "cec35b50", new Object[0]
            );
        }

        return overlay;
    }

    public static JSONObject getSubmitInterceptData(CartActionParams params) {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            return (JSONObject) ipChange.ipc$dispatch(
                "91dd5f7c", new Object[]{params}
            );
        }

        // Follows globalData, then customData, then submitIntercept. A missing level at any step,
        // or any exception while reading, yields null.
        try {
            JSONObject data = CartDataUtils.getGlobalData(params);
            if (data != null) {
                JSONObject customData = data.getJSONObject("customData");
                if (customData == null) {
                    return null;
                }
                return customData.getJSONObject("submitIntercept");
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    public static SubmitInterceptInfo parseSubmitIntercept(CartActionParams params) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (SubmitInterceptInfo) ipChange.ipc$dispatch(
                "e620aab7", new Object[]{params}
            );
        }

        // The data handed to parse may be null; showInterceptIn treats a null result as nothing to
        // show.
        return SubmitInterceptInfo.parse(getSubmitInterceptData(params));
    }

    public static boolean showIntercept(CartActionParams params, boolean dismissPage) {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch(
                "4f3e19fc", new Object[]{
                    params,
                    Boolean.valueOf(dismissPage)
                }
            );
        }

        // Same as showInterceptIn with no forced activity, so the activity comes from
        // ActivityStack.
        return showInterceptIn(params, dismissPage, null);
    }

    public static boolean showInterceptIn(
        CartActionParams params,
        boolean dismissPage,
        Activity forcedActivity
    ) {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch(
                "ee12474e", new Object[]{
                    params,
                    Boolean.valueOf(dismissPage),
                    forcedActivity
                }
            );
        }

        // If the switch is off or there is no intercept data, the method returns false without
        // touching the UI.
        if (!CartSwitches.submitInterceptEnabled()) {
            return false;
        }

        SubmitInterceptInfo info = parseSubmitIntercept(params);
        if (info == null) {
            return false;
        }

        try {
            Activity activity = forcedActivity;
            // Without a forced activity the top activity is used. When the page is being dismissed
            // and the "enable_bottom_activity" config allows it, the bottom activity is used
            // instead. The config defaults to "true" and is read with parseBoolean, so any other
            // text counts as false.
            if (activity == null) {
                activity = ActivityStack.getTopActivity();
                boolean enableBottom = Boolean.parseBoolean(ConfigCenter.getConfig(
                    "hema_cartnew",
                    "enable_bottom_activity",
                    "true"
                ));
                if (dismissPage && enableBottom) {
                    activity = ActivityStack.getBottomActivity();
                }
            }

            // Both the panel and the dialog need a FragmentActivity, and a finishing or destroyed
            // one can take neither. A null activity also fails this instanceof check.
            if (!(activity instanceof FragmentActivity)) {
                return false;
            }

            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }

            // The panel is tried only when the page stays and the cart tab is selected;
            // short-circuiting skips showInterceptPanel otherwise. Example: with dismissPage=false
            // and the tab selected, if the provider shows the panel, the else branch returns true
            // and exposure is tracked later in onShow. If no provider exists, the dialog is shown
            // and exposure is tracked here at once.
            if (dismissPage || !CartHelper.isCartTabSelected()
                || !showInterceptPanel((FragmentActivity) activity, info)) {
                SubmitInterceptDialogFragment fragment = SubmitInterceptDialogFragment
                    .newInstance(info);
                // If the new fragment already reports itself added, nothing is shown and the
                // method ends with false.
                if (!fragment.isAdded()) {
                    fragment.show(
                        ((FragmentActivity) activity)
                            .getSupportFragmentManager(),
                        "submitInterceptDialog"
                    );
                    trackExposure(info);
                    return true;
                }
            } else {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Builds a full-screen overlay with the intercept panel at its bottom and hands it to the
     * growth provider. When no provider exists or the provider does not show it, the method clears
     * its state and returns false, so the caller shows the dialog.
     */
    private static boolean showInterceptPanel(
        final FragmentActivity activity,
        final SubmitInterceptInfo info
    ) {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch(
                "76637133", new Object[]{
                    activity,
                    info
                }
            );
        }

        IGrowthProvider provider = com.ali.adapt.api.a_2.a().a(
            IGrowthProvider.class
        );
        if (provider == null) {
            return false;
        }

        // Drops any earlier panel first, so the three static fields only ever describe one
        // overlay.
        clearOverlay();

        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Integer.MIN_VALUE is ARGB 0x80000000, a half-transparent black behind the panel.
        overlay.setBackgroundColor(Integer.MIN_VALUE);

        // The panel is inflated against the overlay for its layout params but not attached;
        // addView below attaches it bottom-aligned at its own height.
        View panel = LayoutInflater.from(activity)
            .inflate(
                R.layout.cart_submit_intercept_panel,
                overlay, false
            );
        overlay.addView(panel, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        ));

        final Runnable dismissRunnable = new Runnable() {

            public static transient volatile IpChange $ipChange;

            @Override
            @SuppressWarnings("unused")
            public void run() {
                IpChange ipChange = $ipChange;

                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch(
                        "5c510192", new Object[]{this}
                    );

                    return;
                }

                // Closes the panel only if this overlay is still the current one. A late tap or
                // back press from a replaced panel therefore leaves the newer panel alone.
                if (getOverlay() == overlay) {
                    clearOverlay();
                }
            }

        };

        // The panel binder receives the info and the same dismiss runnable; the instance is not
        // kept here.
        new SubmitInterceptPanel(panel, info, dismissRunnable);
        // A tap on the dim overlay closes the panel.
        overlay.setOnClickListener(new View.OnClickListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            @SuppressWarnings("unused")
            public void onClick(View v) {
                IpChange ipChange = $ipChange;

                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch(
                        "8dfcefe2", new Object[]{
                            this, v
                        }
                    );

                    return;
                }

                dismissRunnable.run();
            }

        });

        // Created disabled and enabled only in onShow, so back presses before the panel appears
        // reach the activity as usual.
        OnBackPressedCallback callback = new OnBackPressedCallback(false) {

            public static transient volatile IpChange $ipChange;

            @Override
            @SuppressWarnings("unused")
            public void handleOnBackPressed() {
                IpChange ipChange = $ipChange;

                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch(
                        "4681e31b", new Object[]{this}
                    );

                    return;
                }

                dismissRunnable.run();
            }

        };

        // Activities with a back dispatcher get the lifecycle-bound callback. Other activities
        // fall back to a key listener on a focusable overlay, which onShow gives focus.
        if (activity instanceof OnBackPressedDispatcherOwner) {
            ((OnBackPressedDispatcherOwner) activity)
                .getOnBackPressedDispatcher().addCallback(activity, callback);
        } else {
            overlay.setFocusableInTouchMode(true);
            overlay.setOnKeyListener(new View.OnKeyListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                @SuppressWarnings({"unused", "BooleanMethodIsAlwaysInverted"})
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    IpChange ipChange = $ipChange;

                    if (ipChange instanceof IpChange) {
                        return (boolean) ipChange.ipc$dispatch(
                            "bdbaa648", new Object[]{
                                this, v, Integer.valueOf(keyCode), event
                            }
                        );
                    }

                    // Every BACK event is consumed, down and up alike, but the panel closes only
                    // on ACTION_UP, once per press.
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismissRunnable.run();
                    }
                    return true;
                }

            });
        }

        // Stored before provider.show, so the getOverlay() check in onShow already matches this
        // overlay if the provider shows it straight away.
        SubmitInterceptHelper.overlay = overlay;
        growthProvider = provider;
        backCallback = callback;

        GrowthConfig config = new GrowthConfig.Builder(activity)
            .setBizName("submitInterceptDialog")
            .setCancelable(false).setGravity(Gravity.BOTTOM).setVerticalOffset(0).setPriority(1000)
            .setExclusive(true).setPageNames(CartTipsManager.getTipPages())
            .setTaskListener(new GrowthConfig.TaskListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                @SuppressWarnings("unused")
                public void onShow(View view) {
                    IpChange ipChange = $ipChange;

                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch(
                            "471cffef", new Object[]{
                                this, view
                            }
                        );

                        return;
                    }

                    // A replaced overlay does nothing here, so its exposure is not counted.
                    if (getOverlay() != overlay) {
                        return;
                    }

                    callback.setEnabled(true);
                    if (!(activity instanceof OnBackPressedDispatcherOwner)) {
                        overlay.requestFocus();
                    }

                    // Panel exposure is tracked when the panel actually appears, not in
                    // showInterceptIn.
                    trackExposure(info);
                }

            })
            .setTaskCallback(new GrowthConfig.TaskCallback() {

                public static transient volatile IpChange $ipChange;

                @Override
                @SuppressWarnings("unused")
                public void onDismiss(View view) {
                    IpChange ipChange = $ipChange;

                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch(
                            "2ef21ce0", new Object[]{
                                this, view
                            }
                        );

                        return;
                    }

                    // Detaches the back callback once the provider has dismissed the view.
                    callback.remove();
                }

            }).build();

        try {
            // A null result or an exception means the panel was not shown. The state stored above
            // is then cleared, and false makes the caller fall back to the dialog.
            if (provider.show(overlay, config) != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        clearOverlay();

        return false;
    }

    public static void clearOverlay() {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch(
                "56c6c68", new Object[0]
            );

            return;
        }

        // The fields are copied and nulled before teardown. getOverlay() then no longer matches
        // while the old overlay is being dismissed, and a second call does nothing.
        FrameLayout overlay = SubmitInterceptHelper.overlay;
        IGrowthProvider growthProvider = SubmitInterceptHelper.growthProvider;
        OnBackPressedCallback backCallback = SubmitInterceptHelper.backCallback;

        SubmitInterceptHelper.overlay = null;
        SubmitInterceptHelper.growthProvider = null;
        SubmitInterceptHelper.backCallback = null;

        if (backCallback != null) {
            backCallback.remove();
        }
        // The overlay is hidden first and then handed back to the provider. Without both
        // references nothing is dismissed.
        if (overlay != null && growthProvider != null) {
            overlay.setVisibility(View.GONE);
            growthProvider.dismiss(overlay);
        }
    }

    public static void trackExposure(SubmitInterceptInfo info) {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch(
                "1045786", new Object[]{info}
            );

            return;
        }

        // Tracking needs info.utParams.exposureItem with a non-empty arg1 and spm; if any piece is
        // missing, tracking is skipped silently.
        SubmitInterceptUtItem item = null;
        if (info != null && info.utParams != null) {
            item = info.utParams.exposureItem;
        }
        if (item == null || TextUtils.isEmpty(item.arg1)
            || TextUtils.isEmpty(item.spm)) {
            return;
        }

        try {
            Map<String, String> argsMap = new HashMap<>();
            // The spm is sent as the "spm-url" argument of an exposure event on "Page_Cart";
            // tracker failures are swallowed.
            argsMap.put("spm-url", item.spm);

            UtTracker.exposure(
                "Page_Cart",
                item.arg1, 0L, argsMap
            );
        } catch (Throwable ignored) {
        }
    }

    public static void trackClick(SubmitInterceptAction action) {
        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch(
                "95d215fe", new Object[]{action}
            );

            return;
        }

        // Same guard as trackExposure but on the action's clickItem. Here the spm is passed as its
        // own argument and no extra map is sent.
        SubmitInterceptUtItem item = null;
        if (action != null && action.utParams != null) {
            item = action.utParams.clickItem;
        }
        if (item == null || TextUtils.isEmpty(item.arg1)
            || TextUtils.isEmpty(item.spm)) {
            return;
        }

        try {
            UtTracker.click(
                "Page_Cart",
                item.arg1, item.spm, null
            );
        } catch (Throwable ignored) {
        }
    }

}
