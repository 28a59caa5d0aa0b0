/*
 * Recommendation list for the item detail page, built on RecommendRecyclerView and tied to an
 * UltronContext. The constructor registers the view with the context, sets paging and header
 * options and installs a render callback. refreshData then supplies shop and item trigger IDs
 * taken from GlobalData. When the first page renders, a non-empty result shows module 4 and an
 * empty or failed first page hides it; after any first-page render the list is sized and added to
 * the parent recycler by applyLayoutParams. Each method first checks $ipChange and, when it holds
 * a dispatcher, hands its receiver and arguments to ipc$dispatch instead of running its own body.
 */
package com.garroto.hippo.detail.ultron.view.preload;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.bizcomponent.guess.RecommendParentRecyclerView;
import com.garroto.hippo.bizcomponent.guess.RecommendRecyclerView;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.detail.ultron.UltronContext;

import hema.location.ActivityChecker;
import hema.location.DataView;
import hema.location.ExpandableModule;
import hema.location.GlobalData;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

@SuppressLint("ViewConstructor")
public class UltronDetailRecommendContainer extends RecommendRecyclerView implements ExpandableModule, DataView {
    /**
     * When this holds an IpChange, every method forwards to it under a fixed key; when null, the
     * instanceof test fails and the normal body runs.
     */
    public static volatile transient IpChange $ipChange;

    /**
     * Read by the render callback through getUltronView; hideHeader checks it for null before
     * touching module visibility.
     */
    private UltronContext ultronContext;

    /**
     * Lets a dispatcher reach the superclass destroy from a static context: the one recognised
     * string hash calls super$destroy, and any other string throws InstantReloadException naming
     * the string, its hash and this class.
     */
    public static Object ipc$super(UltronDetailRecommendContainer container, String str, Object... args)
            throws InstantReloadException {
        if (str.hashCode() == 95609325) {
            container.super$destroy();
            return null;
        } else {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/detail/ultron/view/preload/UltronDetailRecommendContainer"));
        }
    }

    /**
     * Static accessors like this one give the anonymous render callback access to the private
     * field and private methods.
     */
    public static UltronContext getUltronView(UltronDetailRecommendContainer container) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (UltronContext) ipChange.ipc$dispatch("22d3e166", new Object[]{container});
        }
        return container.ultronContext;
    }

    public static void adjustHeight(UltronDetailRecommendContainer container, RecommendParentRecyclerView recyclerView, int itemCount) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b0b65d93", new Object[]{container, recyclerView, Integer.valueOf(itemCount)});
            return;
        }
        container.applyLayoutParams(recyclerView, itemCount);
    }

    public static void hideRecommend(UltronDetailRecommendContainer container) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("153dc8e0", new Object[]{container});
            return;
        }
        container.hideHeader();
    }

    /**
     * The view registers itself with the context before keeping a reference to it.
     */
    public UltronDetailRecommendContainer(UltronContext context) {
        super(context.getActivity());
        context.registerView(this);
        this.ultronContext = context;
        // Pages hold 20 items with load-more enabled and auto-load off; the header is shown from
        // the start and hidden later if the first page fails or comes back empty.
        setHasFixedSize(true);
        setBackgroundColor(0xfff5f5f5);
        setBizCode("detail_item_recommend");
        setEnableUpdate(true);
        setAutoLoad(false);
        setPageSize(20);
        setHeaderLeftText("推荐");
        setShowHeader(true);
        setFocusableInTouchMode(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setEnableLoadMore(true);
        setRenderDataCallback(new RenderDataCallback() {
            public transient volatile IpChange $ipChange;

            @Override
            public void onPageChanged(int i) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a821939b", new Object[]{this, Integer.valueOf(i)});
                }
            }

            @Override
            public void onDataRendered(int page, List<? extends BizData> list) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("52638a8c", new Object[]{this, Integer.valueOf(page), list});
                    return;
                }
                if (page != 1) {
                    return;
                }
                if (list.size() > 0) {
                    // Visibility changes only when the context exists and its activity passes
                    // ActivityChecker.isValid.
                    if (UltronDetailRecommendContainer.getUltronView(UltronDetailRecommendContainer.this) != null && ActivityChecker.isValid(UltronDetailRecommendContainer.getUltronView(UltronDetailRecommendContainer.this).getActivity())) {
                        UltronDetailRecommendContainer.getUltronView(UltronDetailRecommendContainer.this).setModuleVisible(4, true);
                    }
                } else {
                    UltronDetailRecommendContainer.hideRecommend(UltronDetailRecommendContainer.this);
                }
                // Reached for both empty and non-empty first pages, so the container is always
                // attached to the context's parent view after page 1.
                UltronDetailRecommendContainer.adjustHeight(UltronDetailRecommendContainer.this, UltronDetailRecommendContainer.getUltronView(UltronDetailRecommendContainer.this).getParentView(), list.size());
            }

            @Override
            public void onRenderError(int page, MtopResponse response) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("e31568a0", new Object[]{this, Integer.valueOf(page), response});
                } else if (page == 1) {
                    UltronDetailRecommendContainer.hideRecommend(UltronDetailRecommendContainer.this);
                }
            }

        });
    }


    @Override
    public void refreshData(UltronContext context, GlobalData data) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3e201b74", new Object[]{this, context, data});
            return;
        }
        ILocationProvider locationProvider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
        String shopIds;
        if (locationProvider != null) {
            String userAddrShopIds = locationProvider.getShopIdsByUserAddr();
            String currentShopId = String.valueOf(data.shopId);
            if (userAddrShopIds == null || userAddrShopIds.contains(currentShopId)) {
                shopIds = userAddrShopIds;
            } else {
                shopIds = userAddrShopIds + "," + currentShopId;
            }
        } else {
            shopIds = String.valueOf(data.shopId);
        }
        long itemId = data.getItemId();
        List<String> itemIds = new ArrayList<>();
        itemIds.add(String.valueOf(itemId));
        setShopId(shopIds);
        // The trigger shop is always the item's own shop, whatever shop list was built above.
        setTriggerShopId(String.valueOf(data.shopId));
        // The trigger item list holds exactly one ID, the current item's.
        setTriggerItemIds(itemIds);
    }

    /**
     * Hides module 4 and the header, then notifies the adapter so it rebinds without the header
     * row. Nothing happens when the context is null or its activity is invalid.
     */
    private void hideHeader() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5dd2870", new Object[]{this});
            return;
        }
        UltronContext context = ultronContext;
        if (context != null && ActivityChecker.isValid(context.getActivity())) {
            ultronContext.setModuleVisible(4, false);
            setShowHeader(false);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Delegates to the base class destroy.
     */
    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
        } else {
            super.destroy();
        }
    }

    /**
     * Makes the list visible again if it was GONE, then attaches it to the parent only once: the
     * containsChild check keeps repeated renders from adding it twice or resetting its height.
     */
    private void applyLayoutParams(RecommendParentRecyclerView recyclerView, int itemCount) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b6b4465c", new Object[]{this, recyclerView, Integer.valueOf(itemCount)});
            return;
        }
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        if (!recyclerView.containsChild(this)) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Height rules: 1 or 2 items wrap content; 3 or more take the parent's measured height
            // and link nested scrolling both ways; 0 items take the parent's height without nested
            // scrolling.
            int measuredHeight = recyclerView.getMeasuredHeight();
            // Few items wrap their content; longer lists fill the parent and scroll nested within it
            if (itemCount > 0 && itemCount <= 2) {
                measuredHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (itemCount > 2) {
                recyclerView.setNestedScrollChild(this);
                setNestedScrollParent(recyclerView);
            }
            if (params != null) {
                params.height = measuredHeight;
                setLayoutParams(params);
            } else {
                // With no existing layout params, the list gets full width and the chosen height.
                setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight));
            }
            recyclerView.addChild(this);
        }
    }

    /**
     * Bridge that lets the static ipc$super call the superclass destroy.
     */
    private void super$destroy() {
        super.destroy();
    }
}
