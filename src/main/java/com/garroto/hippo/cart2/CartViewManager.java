package com.garroto.hippo.cart2;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;

import hema.location.ActionTarget;
import hema.location.ComponentLists;
import hema.location.ViewManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart page's views: the rows in the list, the header components in the header strip and the
 * footer (submit bar) in the footer strip, all drawn by the cart's view engine (CartView). Data
 * read in the background may be held (preloadData) and drawn later (renderData).
 */
public class CartViewManager extends ViewManager2 {
    private final boolean miniCart;
    private final CartView cartView;
    private ComponentLists shown;
    private ComponentLists preloaded;

    public CartViewManager(CartPresenter presenter, boolean miniCart) {
        super(presenter);
        this.miniCart = miniCart;
        this.cartView = new CartView(mContext, this);
        this.cartView.a(ActionTarget.class, presenter);
        this.mViewEngine = cartView;
    }

    public CartView getCartView() {
        return cartView;
    }

    @Override
    protected void bindViewTree(LinearLayout header, RecyclerView recyclerView, LinearLayout footer) {
        super.bindViewTree(header, recyclerView, footer);
        setAdapter(new RecyclerViewAdapter(cartView));
    }

    LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    List<IDMComponent> getHeaderComponents() {
        return shown == null ? null : shown.getFirstList();
    }

    List<IDMComponent> getFooterComponents() {
        return shown == null ? null : shown.getThirdList();
    }

    /** Draws the data source: rows, header and footer. */
    @Override
    public void rebuild(ComponentLists dataSource) {
        renderData(dataSource, 1);
    }

    /** Draws the lists (mode 1 a page, 2 held data, others a change); they become the ones shown. */
    public void renderData(ComponentLists lists, int mode) {
        if (mode == 2 && preloaded != null) {
            lists = preloaded;
        }
        if (lists == null) {
            return;
        }
        shown = lists;
        preloaded = null;
        cartView.setComponents(lists.getSecondList() == null ? new ArrayList<IDMComponent>() : lists.getSecondList());
        cartView.refreshHeader();
        cartView.refreshFooter();
    }

    /** Holds data read in the background, to be drawn by renderData. */
    public void preloadData(ComponentLists lists) {
        this.preloaded = lists;
    }

    /** Replaces the rows shown by these. */
    public void updateItems(List<IDMComponent> items) {
        if (items != null && cartView.p() != null) {
            cartView.setComponents(items);
        }
    }

    /** Redraws the rows and strips; the mode says what changed. */
    public void refresh(int mode) {
        cartView.a(mode);
        cartView.refreshHeader();
        cartView.refreshFooter();
    }

    /** The rows were drawn: the engine's exposure of them is reported. */
    public void notifyDataRendered() {
        cartView.refresh();
    }

    /** Whether the page shows its manage (edit) state. */
    public boolean isEditMode() {
        return mPresenter instanceof CartPresenter && ((CartPresenter) mPresenter).isManaging();
    }
}
