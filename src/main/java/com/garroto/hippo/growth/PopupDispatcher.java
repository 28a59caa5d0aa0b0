/*
 * This class asks the render service for the home popup scenes and walks them in the returned
 * order. Each scene's first resource goes to the first registered popup kind that matches its
 * scene type. dispatch stops after handing one scene to a popup. It resumes from the following
 * scene only if that popup's callback reports it was not shown. The activity is held weakly across
 * the request.
 */
package com.garroto.hippo.growth;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.garroto.hippo.growth.bizFloa.data.BottomFloatDataLoader;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData.ResourcesModel;
import com.garroto.hippo.growth.network.ResponseCallback;

import hema.location.BasePopup;
import hema.location.NewCustomerGiftPopup;
import hema.location.SkyCouponPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hm.FissionSkyPopup;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The home page's popups: asks the render service for the home page's pop scenes and hands each
 * scene's resource to the popup kind whose pop code is the scene's type, in the answer's order,
 * until one kind shows its popup (one popup a visit). A kind that reports it could not show lets
 * the next scene try.
 */
public class PopupDispatcher {

    /** The render service's page type of the home popups (given here; the first commit names none). */
    public static final String PAGE_TYPE = "homePop";

    /**
     * Kinds are asked in list order and the first whose matchesPopCode accepts the type wins, so a
     * later kind with the same code is never reached.
     */
    private final List<BasePopup> popups;

    public PopupDispatcher() {
        this(Arrays.asList(new FissionSkyPopup(0), new SkyCouponPopup(1), new NewCustomerGiftPopup(2)));
    }

    PopupDispatcher(List<BasePopup> popups) {
        this.popups = popups;
    }

    public void load(Activity activity) {
        // The answer can arrive after the page has closed. The weak reference lets the activity be
        // collected, and the null and finishing checks below drop such late answers.
        final WeakReference<Activity> page = new WeakReference<>(activity);
        new BottomFloatDataLoader(activity).load(PAGE_TYPE, "Page_Home", 0, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Activity activity = page.get();
                MtopResponse mtopResponse = (MtopResponse) response;
                if (activity == null || activity.isFinishing() || mtopResponse == null || mtopResponse.getDataJsonObject() == null) {
                    return;
                }
                // The data object is turned back into JSON text and parsed into the response
                // model.
                MtopWdkRenderQuerySinglePageResponseData data = JSON.parseObject(
                        mtopResponse.getDataJsonObject().toString(), MtopWdkRenderQuerySinglePageResponseData.class);
                if (data != null && data.scenes != null) {
                    // dispatch and its callbacks keep this list through every resumed round,
                    // starting at index 0.
                    dispatch(activity, new ArrayList<>(data.scenes), 0);
                }
            }

            @Override
            public void onError(MtopResponse response) {
                // No popup without an answer.
            }
        });
    }

    /** Offers scenes[from..] in turn. */
    void dispatch(final Activity activity, final List<MtopWdkRenderQuerySinglePageResponseData.ScenesModel> scenes, int from) {
        // A scene is skipped when no kind matches it, it has no resource, its kind's shouldShow is
        // false, parseModel returns null, or canShow refuses the model. Example: for scenes [A, B,
        // C], where A has no matching kind and B's show reports false, B is handed over, then
        // onResult(false) calls dispatch from 2 and C is tried.
        for (int i = from; i < scenes.size(); i++) {
            MtopWdkRenderQuerySinglePageResponseData.ScenesModel scene = scenes.get(i);
            BasePopup popup = popupFor(scene.sceneType);
            ResourcesModel resource = firstResource(scene);
            if (popup == null || resource == null || !popup.shouldShow()) {
                continue;
            }
            final ResourcesModel model = popup.parseModel(resource);
            if (model == null || !popup.canShow(model)) {
                continue;
            }
            // next is captured so a failed show resumes after this scene rather than from the
            // start, which would offer the same scene again.
            final int next = i + 1;
            popup.show(activity, model, new BasePopup.Callback() {
                @Override
                public void onResult(boolean shown) {
                    if (!shown) {
                        dispatch(activity, scenes, next);
                    }
                }

                @Override
                public void onShow(Activity page, ResourcesModel resourcesModel) {
                    // onPopShown receives the parsed model held by this closure, not the resource
                    // passed to onShow.
                    popup.onPopShown(model);
                }
            });
            // Later scenes are reached only through onResult(false), so the loop never hands two
            // scenes over in one pass.
            return;
        }
    }

    private BasePopup popupFor(String popCode) {
        for (BasePopup popup : popups) {
            if (popup.matchesPopCode(popCode)) {
                return popup;
            }
        }
        return null;
    }

    /**
     * Returns the first resource of the first content module whose resources list is non-empty,
     * skipping null modules. Returns null when the content list is null or no module qualifies.
     */
    private static ResourcesModel firstResource(MtopWdkRenderQuerySinglePageResponseData.ScenesModel scene) {
        if (scene.content == null) {
            return null;
        }
        for (MtopWdkRenderQuerySinglePageResponseData.ContentModel content : scene.content) {
            if (content != null && content.resources != null && !content.resources.isEmpty()) {
                return content.resources.get(0);
            }
        }
        return null;
    }
}
