// Stand-in for the purchase core's view manager: the trade view side (ViewManager2) of a checkout
// page. The body rows go to the page's list; the header and footer components are drawn into
// their strips through the view engine's holders; the last popup can be closed.
package com.taobao.android.purchase.core.view;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.ComponentLists;
import hema.location.ViewManager2;

import java.util.List;

public class ViewManager extends ViewManager2 {

    public ViewManager(PurchasePresenter presenter) {
        super(presenter);
    }

    @Override
    public void initView(LinearLayout header, RecyclerView recyclerView, LinearLayout footer) {
        super.initView(header, recyclerView, footer);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        setAdapter(new RecyclerViewAdapter(mViewEngine));
    }

    @Override
    public void rebuild(ComponentLists dataSource) {
        super.rebuild(dataSource);
        if (dataSource != null) {
            fill(mHeaderLayout, dataSource.getFirstList());
            fill(mFooterLayout, dataSource.getThirdList());
        }
    }

    private void fill(LinearLayout strip, List<IDMComponent> components) {
        if (strip == null) {
            return;
        }
        strip.removeAllViews();
        if (components == null) {
            return;
        }
        for (IDMComponent component : components) {
            if (component == null || "hidden".equals(component.getData() == null ? null : component.getData().getString("status"))) {
                continue;
            }
            RecyclerViewHolder holder = mViewEngine.createViewHolder(strip, mViewEngine.getViewType(component));
            mViewEngine.bindViewHolder(holder, component);
            strip.addView(holder.itemView);
        }
    }

    /** Closes the page's popup, if one is showing. */
    public void closePopupWindow(boolean animate) {
        if (mPopupWindowManager != null) {
            mPopupWindowManager.dismiss(animate);
        }
    }

    public boolean isPopupShowing() {
        return mPopupWindowManager != null && mPopupWindowManager.isShowing();
    }
}
