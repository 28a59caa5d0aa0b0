/*
 * Handles clicks and exposures for FissionSkyPopup's interactive popup. Plain and interactive
 * clicks both go through handleClick, which rejects the click while the popup's spinner is shown,
 * tracks it, then acts on the sky-fall model's action: "mtop" joins the activity, "jump" with a
 * link navigates, "nextPopup" swaps the popup, and anything else closes. Exposure goes to the
 * stored callback, and TrackHelper records it when the popup has no Reporter.
 */
package hm;

import android.app.Activity;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData;
import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.BasePopup;
import hema.location.PopCallbackAdapter;
import hema.location.TrackHelper;

public class FissionSkyPopupCallback extends PopCallbackAdapter {
    /**
     * When non-null, each method passes its arguments to ipc$dispatch instead of running its body.
     */
    public static transient volatile IpChange $ipChange;

    private final FissionSkyPopup popup;

    /**
     * Holds the exposure callback, the third constructor argument; the second argument goes to the
     * base adapter.
     */
    private final BasePopup.Callback callback;

    public FissionSkyPopupCallback(FissionSkyPopup popup, BasePopup.Callback callback, BasePopup.Callback exposureCallback) {
        super(callback);
        this.popup = popup;
        this.callback = exposureCallback;
    }

    @Override
    public void onClick(Activity activity, PopupCallback popupCallback, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("ddb2705", new Object[]{this, activity, popupCallback, model});
        }
        else {
            handleClick(activity, popupCallback, model, null);
        }
    }

    @Override
    public void onInteractiveClick(Activity activity, PopupCallback popupCallback, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model, BasePopup.Callback.ResultListener resultListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("fed386e8", new Object[]{this, activity, popupCallback, model, resultListener});
        }
        else {
            handleClick(activity, popupCallback, model, resultListener);
        }
    }

    /**
     * Requires the popup's skyFallModel to be set, because the action and link are read from it
     * without a null check.
     */
    private void handleClick(Activity activity, PopupCallback popupCallback, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model, BasePopup.Callback.ResultListener resultListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("ea4487c7", new Object[]{this, activity, popupCallback, model, resultListener});
        }
        else if (FissionSkyPopup.getLoadingView(popup) != null) {
            if (resultListener != null) {
                resultListener.onError("Loading in progress");
            }
        }
        else {
            // Only plain clicks, with no listener, run the base onClick first; interactive clicks
            // skip it.
            if (resultListener == null) {
                super.onClick(activity, popupCallback, model);
            }

            String action = FissionSkyPopup.getSkyFallModel(popup).getAction();
            String linkUrl = FissionSkyPopup.getSkyFallModel(popup).getLinkUrl();
            BasePopup.Reporter reporter = popup.getReporter();
            // With a Reporter, only interactive clicks are reported through it. Without one, every
            // click is tracked with the model's trackParams.
            if (reporter != null) {
                if (resultListener != null) {
                    reporter.onClick(false, true);
                }
            }
            else {
                TrackHelper.track(null, model.trackParams, false);
            }

            // The spinner goes up before the join, and joinActivity answers the listener with the
            // result or the error.
            if ("mtop".equals(action)) {
                FissionSkyPopup.showLoading(popup, activity);
                FissionSkyPopup.joinWithModel(popup, activity, popupCallback, model, FissionSkyPopup.getSkyFallModel(popup), resultListener);
            }
            else if (!"jump".equals(action) || TextUtils.isEmpty(linkUrl)) {
                // A jump action with an empty link also ends up here and is treated as a plain
                // close. For nextPopup the listener is told success before the swap runs.
                if ("nextPopup".equals(action)) {
                    if (resultListener != null) {
                        resultListener.onSuccess(null);
                    }
                    FissionSkyPopup.showNextPopup(popup, activity, model);
                }
                else {
                    FissionSkyPopup.tryClosePopup(popup, activity, popupCallback);
                    if (resultListener != null) {
                        resultListener.onSuccess(null);
                    }
                }
            }
            else {
                // The popup is closed before navigating, and the listener gets a null success.
                FissionSkyPopup.tryClosePopup(popup, activity, popupCallback);
                NavBuilder.from(activity).openString(linkUrl);
                if (resultListener != null) {
                    resultListener.onSuccess(null);
                }
            }
        }
    }

    @Override
    public void onExposure(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("e6793579", new Object[]{this, activity, model});
            return;
        }
        // Exposure is forwarded to the stored callback when present. TrackHelper records it only
        // when the popup has no Reporter.
        BasePopup.Callback callback = this.callback;
        if (callback != null) {
            callback.onExposure(activity, model);
        }
        if (popup.getReporter() == null) {
            TrackHelper.trackExposure(null, model.trackParams);
        }
    }
}
