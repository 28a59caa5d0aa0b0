/*
 * Hosts an Ultron-driven page. onViewCreated finds the content, list, header, footer, error and
 * skeleton views. It makes the data container through the subclass's createDataProvider and hands
 * it the three strips; the fragment's resume, pause and destroy are then passed on to that
 * container. Loads report back through onLoadStart and onLoadResult, which switch between the
 * skeleton, the error view and the bound page. Modules and holders registered by the page's parts
 * are kept in a list and a map, so findViewHolder can reach them and onDestroy can free each one.
 */
package com.garroto.hippo.detail.ultron;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.UltronTradeContainer;
import com.garroto.hippo.bizcomponent.guess.RecommendParentRecyclerView;
import com.garroto.hippo.detail.ultron.view.DetailSkeletonView;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;

import hema.location.ExpandableModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of a page drawn from an Ultron answer (the item detail): it lays out the header strip, the
 * list and the footer strip in its content layout, makes the page's data container
 * (createDataProvider) and shows the load's outcome: the page, or the error view with the server's
 * code and a retry.
 */
public abstract class BaseUltronFragment extends Fragment implements UltronContext {
    public FrameLayout contentLayout;
    public RecyclerView recyclerView;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public UltronTradeContainer dataContainer;
    private HMExceptionLayout exceptionLayout;
    /**
     * Modules freed in onDestroy; addModule keeps each one at most once.
     */
    private final List<ExpandableModule> modules = new ArrayList<>();
    /**
     * Holders by component type; registering a type again replaces the earlier holder.
     */
    private final Map<String, AbsViewHolder> holders = new HashMap<>();
    private hema.location.MpuTabHost mpuTabHost;

    /** The page's data container, for the given business name. */
    public abstract UltronTradeContainer createDataProvider(String bizName);

    /** The business name the page's container is made with. */
    public String getContainerParams() {
        // Default business name; a subclass may return another, and it is read once when the
        // container is made in onViewCreated.
        return "hm_detail";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_ultron, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = view.findViewById(R.id.detail_content_layout);
        recyclerView = view.findViewById(R.id.ultron_recycler_view);
        topLayout = view.findViewById(R.id.ultron_top_layout);
        bottomLayout = view.findViewById(R.id.ultron_bottom_layout);
        exceptionLayout = view.findViewById(R.id.detail_exception_layout);
        DetailSkeletonView skeletonView = view.findViewById(R.id.detail_skeleton_view);
        // The skeleton gets this page and becomes the one SkeletonHelper shows and hides, so the
        // load callbacks below can hide it without holding the view.
        skeletonView.setIDetailUltronView(this);
        SkeletonHelper.attach(skeletonView);
        // Retry from the error view reloads from an empty page and shows the load (clean and
        // notify both true).
        exceptionLayout.setOnRefreshClickListener((type, v) -> refresh(true, true));
        // The container exists only from here on, which is why the lifecycle methods below check
        // it for null.
        dataContainer = createDataProvider(getContainerParams());
        // The container receives a linear layout manager before onCreate, and before initView
        // binds it to the header strip, list and footer strip.
        dataContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        dataContainer.onCreate(savedInstanceState);
        dataContainer.initView(topLayout, recyclerView, bottomLayout);
    }

    @Override
    public void addModule(ExpandableModule module) {
        // Null and an already kept module are ignored, so onDestroy calls each module's onDestroy
        // once.
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    @Override
    public void registerHolder(String type, AbsViewHolder holder) {
        holders.put(type, holder);
    }

    @Override
    public void registerView(ExpandableModule module) {
        addModule(module);
    }

    @Override
    public void showLoading() {
        // Before the view exists or after it is gone, the call does nothing.
        if (getView() != null) {
            getView().findViewById(R.id.detail_loading_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (getView() != null) {
            getView().findViewById(R.id.detail_loading_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToAnchor(int index) {
        if (recyclerView == null) {
            return;
        }
        // Tab 0 jumps straight to the first row. Tab 2 picks the first collocation module present,
        // else the cookbook module. Tabs 3 and 4 go to their own sections, and any other index, 1
        // included, yields no anchor and no scroll.
        if (index == 0) {
            recyclerView.scrollToPosition(0);
            return;
        }
        View anchor = index == 2 ? findView(hasModule("newCollocation") ? "newCollocation"
                : hasModule("collocation") ? "collocation" : "moreItemOfCookModule")
                : index == 3 ? findView("detailWeb") : index == 4 ? getRecommendView() : null;
        // A section shows in the list once its row is bound: scroll by its offset from the list's top.
        int top = 0;
        // Sums getTop up the parent chain until the list is reached; e.g. a view at 40 inside a
        // row at 600 scrolls the list by 640.
        for (View view = anchor; view != null && view != recyclerView; view = (View) view.getParent()) {
            top += view.getTop();
            // A view whose chain leaves the view tree before reaching the list is not inside it,
            // so nothing scrolls.
            if (!(view.getParent() instanceof View)) {
                return;
            }
        }
        if (anchor != null) {
            recyclerView.scrollBy(0, top);
        }
    }

    @Override
    public void setModuleVisible(int index, boolean visible) {
        setToolKitState(index, visible);
    }

    @Override
    public RecommendParentRecyclerView getParentView() {
        return recyclerView instanceof RecommendParentRecyclerView ? (RecommendParentRecyclerView) recyclerView : null;
    }

    @Override
    public void setMpuTabHost(hema.location.MpuTabHost host) {
        this.mpuTabHost = host;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** A load starts: the error view of a former load goes. */
    public void onLoadStart(boolean refresh) {
        exceptionLayout.hide();
    }

    /** A load ended: on success the page binds its data, else the error view shows the server's code. */
    public void onLoadResult(boolean success, String retCode) {
        // An answer may arrive after the fragment has left its activity; then nothing is shown.
        if (!isAdded()) {
            return;
        }
        if (success) {
            onLoadFinish(false);
        } else {
            // On failure the skeleton is hidden and the error view shows the server's code, which
            // DetailModel passes as null when the request fails before parsing.
            SkeletonHelper.hideSkeletonView();
            exceptionLayout.showWithRetCode(retCode, true);
        }
    }

    public void onLoadFinish(boolean skipBind) {
        // Reached on success: the skeleton and any error view are both removed, leaving the list.
        SkeletonHelper.hideSkeletonView();
        exceptionLayout.hide();
    }

    /** The holder shown for the first component of this type, or null while none is on screen. */
    @Override
    public com.alibaba.android.ultron.vfw.viewholder.a_2 findViewHolder(String type) {
        // A holder registered for the type wins over any row on screen.
        if (holders.get(type) instanceof com.alibaba.android.ultron.vfw.viewholder.a_2) {
            return (com.alibaba.android.ultron.vfw.viewholder.a_2) holders.get(type);
        }
        if (recyclerView == null) {
            return null;
        }
        // Otherwise only attached rows are scanned, so a component scrolled off and recycled is
        // not found.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof RecyclerViewHolder
                    && ((RecyclerViewHolder) holder).getViewHolder() instanceof com.alibaba.android.ultron.vfw.viewholder.a_2) {
                IDMComponent component = ((RecyclerViewHolder) holder).getViewHolder().getComponent();
                if (component != null && type.equals(component.getType())) {
                    return (com.alibaba.android.ultron.vfw.viewholder.a_2) ((RecyclerViewHolder) holder).getViewHolder();
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataContainer != null) {
            dataContainer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dataContainer != null) {
            dataContainer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataContainer != null) {
            dataContainer.onDestroy();
        }
        // The container is torn down first, then every kept module.
        for (ExpandableModule module : modules) {
            module.onDestroy();
        }
        for (AbsViewHolder holder : holders.values()) {
            // A module holder that is also kept as a module was already freed by the loop above,
            // so it is skipped here to avoid freeing it twice.
            if (holder instanceof hema.location.ModuleHolder && !modules.contains(holder)) {
                ((hema.location.ModuleHolder<?>) holder).onDestroy();
            }
        }
        // Both collections are emptied so the freed parts are no longer reachable from the
        // fragment.
        holders.clear();
        modules.clear();
    }
}
