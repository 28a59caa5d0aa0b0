/*
 * Lays the category goods list out as one flat run of adapter positions: a header row when
 * headerVisible, then every entry of the list model, then the no-inventory tip, then a footer row.
 * getItemViewType and itemAt both subtract the header slot to reach the model's index, so the
 * header, tip and footer flags must be set before the list is notified of changes. Goods cards go
 * through a DX presenter made for the CATEGORY_PAGE business type. Other rows are plain text views
 * whose clicks go to the two listener interfaces.
 */
package com.garroto.hippo.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.category.model.CategoryItemListModel;
import com.garroto.hippo.dx.HMDXPresenter;

import hema.location.DXTemplateItem;

/**
 * The goods list of a category: an optional header row (load the previous category), the items
 * of the list model (third-level tab titles, goods cards drawn with their DX templates, empty
 * notes), an optional no-inventory tip and an optional footer row (load more).
 */
public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType: header, tip and footer rows come from adapter flags,
     * and the other three come from the class of the model's entry.
     */
    public static final int TYPE_TAB = 0;
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_NONE = 2;
    public static final int TYPE_HEADER = 3;
    public static final int TYPE_FOOTER = 4;
    public static final int TYPE_NO_INVENTORY = 5;

    /**
     * Business type under which the presenter is created and goods templates are looked up.
     */
    private static final String BIZ_TYPE = "CATEGORY_PAGE";

    private final Context context;
    private final HMDXPresenter presenter;
    private CategoryItemListModel listModel;
    private AdapterCallback adapterCallback;
    private OnLoadClickListener loadClickListener;
    private boolean headerVisible;
    private boolean footerVisible;
    /**
     * Only true while a non-empty tip text is set; see setNoInventoryVisible.
     */
    private boolean noInventoryVisible;
    private String headerText;
    private String footerText;
    private String noInventoryText;
    /**
     * Passed back to AdapterCallback.onRetryLoad when the tip row is tapped.
     */
    private int noInventoryIndex;
    private String catId;
    private boolean elderPageMode;

    public GoodsListAdapter(Context context) {
        this.context = context;
        // One presenter per adapter; event handlers are registered once here, not on each bind.
        this.presenter = HMDXPresenter.create(context, BIZ_TYPE);
        presenter.registerEventHandlers(com.garroto.hippo.bizcomponent.dx.DxEventRegistry.handlers);
    }

    public void setListModel(CategoryItemListModel listModel) {
        this.listModel = listModel;
    }

    public void setDataModel(CategoryItemListModel listModel) {
        setListModel(listModel);
    }

    public void setAdapterCallback(AdapterCallback adapterCallback) {
        this.adapterCallback = adapterCallback;
    }

    public void setOnLoadClickListener(OnLoadClickListener loadClickListener) {
        this.loadClickListener = loadClickListener;
    }

    public void setElderPageMode(boolean elderPageMode) {
        this.elderPageMode = elderPageMode;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCurrentCatId(String catId) {
        setCatId(catId);
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public boolean hasHeader() {
        return headerVisible;
    }

    public boolean hasTabHeader() {
        return headerVisible;
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public boolean hasFooter() {
        return footerVisible;
    }

    public void setHeaderText(String text) {
        headerText = text;
    }

    public void setFooterText(String text) {
        footerText = text;
    }

    /**
     * The tip shown after the goods of the second-level category at index.
     */
    public void setNoInventory(int index, String text) {
        // Stores the text and index only; the row appears after setNoInventoryVisible(true).
        noInventoryIndex = index;
        noInventoryText = text;
    }

    public void setNoInventoryText(int index, String text) {
        setNoInventory(index, text);
    }

    public void setNoInventoryVisible(boolean visible) {
        // The check uses the text set at this moment, so call setNoInventory first; a later text
        // change does not update visibility.
        noInventoryVisible = visible && !TextUtils.isEmpty(noInventoryText);
    }

    public boolean hasNoInventoryTip() {
        return noInventoryVisible;
    }

    private int itemCount() {
        // The model's total covers tabs, goods and empty notes alike; no model counts as zero.
        return listModel == null ? 0 : listModel.getTotalCount();
    }

    @Override
    public int getItemCount() {
        // Example: with header, tip and footer shown and 5 model entries there are 8 positions: 0
        // header, 1 to 5 entries, 6 tip, 7 footer.
        return itemCount() + (headerVisible ? 1 : 0) + (noInventoryVisible ? 1 : 0) + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerVisible) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // Shift past the header so that position becomes a model index.
            position--;
        }
        int count = itemCount();
        if (position < count) {
            BizData item = listModel.getItem(position);
            if (item instanceof CategoryItemListModel.Tab) {
                return TYPE_TAB;
            }
            if (item instanceof CategoryItemListModel.NoneData) {
                return TYPE_NONE;
            }
            return TYPE_GOODS;
        }
        // The tip takes the first slot after the model's entries. Any later position is the
        // footer, which getItemCount only allows when footerVisible is set.
        if (noInventoryVisible && position == count) {
            return TYPE_NO_INVENTORY;
        }
        return TYPE_FOOTER;
    }

    private BizData itemAt(int adapterPosition) {
        // Returns null for the header, tip and footer slots, and when no model is set.
        int index = adapterPosition - (headerVisible ? 1 : 0);
        return index >= 0 && index < itemCount() ? listModel.getItem(index) : null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Goods rows get an empty container that bindGoods fills; every other type is a single
        // text view.
        if (viewType == TYPE_GOODS) {
            view = new android.widget.FrameLayout(parent.getContext());
        } else {
            TextView text = new TextView(parent.getContext());
            text.setGravity(viewType == TYPE_TAB ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            // Elder mode is read when a holder is created, so rows already made keep their old
            // size. The padding is in pixels.
            text.setTextSize(elderPageMode ? 18 : 13);
            text.setPadding(24, 16, 24, 16);
            view = text;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        View view = holder.itemView;
        switch (type) {
            case TYPE_HEADER:
                ((TextView) view).setText(headerText);
                view.setOnClickListener(v -> {
                    if (loadClickListener != null) {
                        // The position is read at click time, so it is the current adapter
                        // position, header slot included.
                        loadClickListener.onLoadPreviousClick(v, holder.getAdapterPosition());
                    }
                });
                break;
            case TYPE_FOOTER:
                ((TextView) view).setText(footerText);
                view.setOnClickListener(v -> {
                    if (loadClickListener != null) {
                        loadClickListener.onLoadMoreClick(v, holder.getAdapterPosition());
                    }
                });
                break;
            case TYPE_NO_INVENTORY:
                ((TextView) view).setText(noInventoryText);
                view.setOnClickListener(v -> {
                    if (adapterCallback != null) {
                        // Hands the stored index, not the row's position, to the callback.
                        adapterCallback.onRetryLoad(v, noInventoryIndex);
                    }
                });
                break;
            case TYPE_TAB:
            case TYPE_NONE: {
                // Only reached for positions inside the model, so itemAt returns an entry here.
                JSONObject data = itemAt(position).getBizData();
                ((TextView) view).setText(data == null ? null : data.getString("title"));
                break;
            }
            default:
                bindGoods((android.widget.FrameLayout) view, holder, position);
                break;
        }
    }

    /**
     * Draws a goods card with the DX template its item names; clicks on it reach the app's DX
     * event handlers. Without a template the card shows the goods' title and price.
     */
    private void bindGoods(android.widget.FrameLayout container, RecyclerView.ViewHolder holder, int position) {
        BizData item = itemAt(position);
        JSONObject data = item.getBizData();
        // Holders are recycled, so the previous card is cleared before a new one is drawn.
        container.removeAllViews();
        DXTemplateItem template = HMDXPresenter.findTemplate(BIZ_TYPE, item.getBizKey());
        // A missing template, or a createView call that returns no view, falls back to the text
        // card below.
        View card = template == null ? null : presenter.createView(template);
        if (card != null) {
            container.addView(card);
            presenter.render(card, data, position, holder, item);
            return;
        }
        TextView text = new TextView(container.getContext());
        text.setPadding(24, 16, 24, 16);
        text.setText(data == null ? null : data.getString("title") + "  ¥" + data.getString("price"));
        container.addView(text);
    }

    public void release() {
        // After release the model counts as empty, while the header, tip and footer flags still
        // count toward getItemCount.
        listModel = null;
        adapterCallback = null;
        loadClickListener = null;
    }

    public interface AdapterCallback {
        void onRetryLoad(View v, int pageSize);

        void onSortBarClick(View v, int id);
    }

    public interface OnLoadClickListener {
        /**
         * Both receive the tapped row's adapter position.
         */
        void onLoadMoreClick(View v, int pos);

        void onLoadPreviousClick(View v, int pos);
    }
}
