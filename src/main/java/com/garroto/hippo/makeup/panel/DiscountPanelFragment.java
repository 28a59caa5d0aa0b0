/*
 * Drives the panel content through one cycle. onCreateView finds the views and starts refresh,
 * whose successful answer flows into showComposePanel, which rebuilds the tabs, the per-tab chosen
 * lists and the goods list. The tabs and chosen lists are kept in step by index, one entry per
 * answered catalog, and current is the tab whose goods are shown. Choices live only in chosen
 * until confirm gathers them into the host activity's result, and each new answer discards them.
 */
package com.garroto.hippo.makeup.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.garroto.hippo.makeup.ExchangeActivity;
import com.garroto.hippo.makeup.companel.model.ComposePanelResponse;
import com.garroto.hippo.makeup.model.ExchangeTabModule;
import com.garroto.hippo.makeup.utils.ExchangeTrackType;
import com.quadaren.txd.retail.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hema.location.ComposePanelView;
import hema.location.DismissListener;
import hema.location.ExchangeTabViews;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.RequestBinder;
import hema.location.SpmTracker3;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The makeup panel's content, here the exchange page: asks the exchange goods of its config's
 * activity, shows the answer's catalogs as tabs and the chosen tab's goods. A tap chooses or
 * un-chooses a good up to its catalog's limit; the confirm sets RESULT_OK with the chosen goods' ids
 * ("itemIds", comma-separated) and closes the panel.
 */
public class DiscountPanelFragment extends Fragment implements ComposePanelView {

    /** The exchange goods of an activity; the request's data is the page's config. */
    static final String EXCHANGE_API = "mtop.wdk.trade.exchange.items.query";

    /**
     * Set by the host panel; while it is null, dismiss does nothing, so confirm sets the result
     * without closing.
     */
    private DismissListener dismissListener;
    private View loadingView;
    private TextView errorView;
    private View retryView;
    private LinearLayout tabsView;
    private LinearLayout goodsView;
    private View confirmView;
    /**
     * True from a request's start until its success or a showError(false, ...) call; isInteractive
     * reads it.
     */
    private boolean loading;
    /**
     * The last answer shown; showGoods indexes its catalogs by current, so it must match the tabs
     * built from it.
     */
    private ComposePanelResponse response;
    private final List<ExchangeTabModule> tabs = new ArrayList<>();
    /**
     * Chosen item ids per catalog, with the same index as tabs; choose removes before it adds, so
     * an id is held at most once per catalog.
     */
    private final List<List<String>> chosen = new ArrayList<>();
    private int current;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discount_panel_exchange_fragment, container, false);
        loadingView = view.findViewById(R.id.exchange_loading);
        errorView = view.findViewById(R.id.exchange_error);
        retryView = view.findViewById(R.id.exchange_retry);
        tabsView = view.findViewById(R.id.exchange_tabs);
        goodsView = view.findViewById(R.id.exchange_goods);
        retryView.setOnClickListener(v -> refresh());
        confirmView = view.findViewById(R.id.exchange_confirm);
        confirmView.setOnClickListener(v -> confirm());
        // The request starts only after the views are found, because setLoading and the callbacks
        // touch them.
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        setLoading(true);
        MtopRequest request = new MtopRequest();
        request.setApiName(EXCHANGE_API);
        request.setVersion("1.0");
        request.setNeedSession(true);
        // Without arguments the request data is null; with them it is the config text
        // ExchangeActivity passed on.
        request.setData(getArguments() == null ? null : getArguments().getString(ExchangeActivity.EXTRA_CONFIG));
        MtopRequestBuilder2 builder = MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse answer, Object requestContext, BaseOutDo result) {
                org.json.JSONObject data = answer.getDataJsonObject();
                setLoading(false);
                // A success without data still goes through showComposePanel with an empty answer,
                // so the old tabs are cleared and confirm is hidden.
                showComposePanel(data == null ? new ComposePanelResponse() : JSON.parseObject(data.toString(), ComposePanelResponse.class));
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse answer, Object requestContext) {
                // Passing false ends the loading state and shows the answer's message or the
                // default failure text, with retry calling refresh again.
                showError(false, answer == null ? null : answer.getRetMsg());
            }
        });
        RequestBinder.bind(getActivity(), builder);
        builder.build();
    }

    @Override
    public void showComposePanel(ComposePanelResponse data) {
        response = data;
        tabs.clear();
        chosen.clear();
        tabsView.removeAllViews();
        current = 0;
        // hasContent reads the answer just stored; with no catalogs the loop builds no tabs.
        List<ComposePanelResponse.Catalog> catalogs = hasContent() ? data.catalogs : new ArrayList<>();
        for (int i = 0; i < catalogs.size(); i++) {
            ExchangeTabModule module = new ExchangeTabModule();
            module.catalog = catalogs.get(i).catalog;
            module.catalogLimitNum = catalogs.get(i).limitNum;
            tabs.add(module);
            chosen.add(new ArrayList<>());
            // Only the tab at current (0) is drawn selected; the modules' select flags are set
            // only by selectTab.
            View tab = ExchangeTabViews.createTabView(getContext(), i, module, i == current ? 1 : 0, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int position = i;
            tab.setOnClickListener(v -> selectTab(position));
            tabsView.addView(tab);
        }
        confirmView.setVisibility(hasContent() ? View.VISIBLE : View.GONE);
        showGoods();
    }

    private void selectTab(int position) {
        // The old tab is deselected in both model and view before current moves, so one tab view
        // shows as selected.
        tabs.get(current).setSelect(false);
        ExchangeTabViews.setTabSelected(tabsView.getChildAt(current), false);
        current = position;
        tabs.get(current).setSelect(true);
        ExchangeTabViews.setTabSelected(tabsView.getChildAt(current), true);
        showGoods();
    }

    private void showGoods() {
        goodsView.removeAllViews();
        // The check on tabs guards a null or catalog-less answer before indexing; a catalog
        // without items shows an empty list.
        if (tabs.isEmpty() || response.catalogs.get(current).items == null) {
            return;
        }
        for (ComposePanelResponse.Item item : response.catalogs.get(current).items) {
            CheckBox good = new CheckBox(getContext());
            good.setText(item.title);
            good.setTextColor(getResources().getColor(R.color.gray_333333));
            // The checked state is rebuilt from chosen whenever a tab is shown, so choices survive
            // switching tabs.
            good.setChecked(chosen.get(current).contains(item.itemId));
            good.setOnClickListener(v -> choose(item.itemId, good));
            goodsView.addView(good);
        }
    }

    private void choose(String itemId, CheckBox good) {
        List<String> ids = chosen.get(current);
        ExchangeTabModule module = tabs.get(current);
        // remove doubles as the toggle: a chosen id is un-chosen, and otherwise it is added only
        // below the limit. With limit 2 and two chosen, a third tap shows the limit toast instead.
        if (!ids.remove(itemId)) {
            if (ids.size() >= module.catalogLimitNum) {
                Toast.makeText(getContext(), getString(R.string.exchange_limit, module.catalogLimitNum), Toast.LENGTH_SHORT).show();
            } else {
                ids.add(itemId);
            }
        }
        // The CheckBox toggles itself on click, so its state is set back from chosen, which
        // unchecks a refused choice.
        good.setChecked(ids.contains(itemId));
        // The tab is rebound with the new count, so it shows, for example, 1 chosen of 2.
        module.catalogChangeNum = ids.size();
        ExchangeTabViews.bindTabModule(tabsView.getChildAt(current), module);
    }

    private void confirm() {
        List<String> itemIds = new ArrayList<>();
        // Ids are gathered across catalogs in tab order, so [a] and [b, c] give "a,b,c"; with none
        // chosen the extra is empty.
        for (List<String> ids : chosen) {
            itemIds.addAll(ids);
        }
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("itemIds", TextUtils.join(",", itemIds)));
        dismiss();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void trackExchange(ExchangeTrackType type, String name, String value, Map<String, String> param) {
        SpmTracker3.track(getHostActivity(), type, name, value, param);
    }

    @Override
    public boolean isShowing() {
        return isAdded() && getView() != null && getView().isShown();
    }

    @Override
    public boolean isInteractive() {
        return isShowing() && !loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        // Every state change hides the error and retry, so showError makes them visible again
        // after calling this.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        errorView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    @Override
    public void showError(boolean loading, String errorMsg) {
        setLoading(loading);
        errorView.setText(TextUtils.isEmpty(errorMsg) ? getString(R.string.exchange_failed) : errorMsg);
        errorView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hasContent() {
        return response != null && response.catalogs != null && !response.catalogs.isEmpty();
    }

    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
