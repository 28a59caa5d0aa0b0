package com.garroto.hippo.cart2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.ViewEngine;

import java.util.List;

/**
 * The cart's view engine: besides the list of rows it draws the page's header components into the
 * header strip and its footer components (the submit bar) into the footer strip.
 */
public class CartView extends ViewEngine {
    private final CartViewManager manager;

    public CartView(Context context, CartViewManager manager) {
        super(context);
        this.manager = manager;
    }

    /** Makes the instance findable by its class for the page's view holders. */
    public <T> void registerInstance(Class<T> type, T instance) {
        a(type, instance);
    }

    public void refreshHeader() {
        draw(manager.getHeaderLayout(), manager.getHeaderComponents());
    }

    public void refreshFooter() {
        draw(manager.getFooterLayout(), manager.getFooterComponents());
    }

    private void draw(LinearLayout strip, List<IDMComponent> components) {
        if (strip == null) {
            return;
        }
        strip.removeAllViews();
        if (components == null) {
            return;
        }
        for (IDMComponent component : components) {
            if (component.getStatus() == 0) {
                continue;
            }
            RecyclerViewHolder holder = createViewHolder(strip, getViewType(component));
            bindViewHolder(holder, component);
            strip.addView(holder.itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
