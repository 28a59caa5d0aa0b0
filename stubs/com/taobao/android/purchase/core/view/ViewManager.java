// Stand-in for the purchase core's view manager: the trade view side (ViewManager2) of a checkout
// page (ViewManager2 draws the body rows into the page's list and the header and footer components
// into their strips); its list gets a layout manager and an adapter; the last popup can be closed.
package com.taobao.android.purchase.core.view;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.taobao.android.purchase.core.PurchasePresenter;

import hema.location.ViewManager2;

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
