/*
 * Shows a page countdown tape card. The constructor puts one UltronPageTapeView into the
 * count-down bar layout. bindData copies price fields from the module into GlobalData and then
 * gives both to that view, and onDestroy calls the view's onDestroy. As elsewhere, every method
 * first hands the call to $ipChange when it is set.
 */
package com.garroto.hippo.detail.minidetail.viewholder.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.ultron.view.UltronPageTapeView;
import com.garroto.hippo.detailmodel.module.DetailBaseModule;
import com.garroto.hippo.detailmodel.module.UltronPageTapeModule;

import hema.location.CardInfo;
import hema.location.GlobalData;

/**
 * mini商详page倒计时类型 card类
 */
public class MiniPageTypeViewHolder extends BaseItemViewHolder {

    public static transient volatile IpChange $ipChange;
    private FrameLayout countDownBarLayout;
    private UltronPageTapeView pageTapeView;

    public MiniPageTypeViewHolder(@NonNull View itemView, MiniDetailActivity activity) {
        super(itemView, activity);
        countDownBarLayout = itemView.findViewById(R.id.ll_count_down_bar_layout);

        // The tape view is created once per holder and reused for every bind. Clearing the
        // container first leaves this view as its only child, at full width and its own wrapped
        // height.
        pageTapeView = new UltronPageTapeView(activity.getContext());
        pageTapeView.bindActivity(activity.getContext());

        countDownBarLayout.removeAllViews();
        countDownBarLayout.addView(pageTapeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void bindData(DetailBaseModule module, CardInfo item, GlobalData globalData, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("334dd644", new Object[]{this, module, item, globalData, new Integer(position)});
            return;
        }

        // The module must be an UltronPageTapeModule or the cast throws. GlobalData is changed in
        // place before setBeltData, so the view reads the updated prices, and the new values stay
        // in that object for any other code holding it. For example, MiniDetaiCommentContainer
        // sends discountPrice, originPrice and showUnit in its click extras.
        UltronPageTapeModule pageTapeModule = (UltronPageTapeModule) module;
        // A positive overridePrice replaces priceInfo.price, and zero or a negative value leaves
        // it as it was.
        if (globalData.overridePrice > 0) {
            globalData.priceInfo.price = globalData.overridePrice;
        }
        // Each group field is copied only when present. groupPurchasePrice from feature becomes
        // discountPrice, a positive module discountPrice becomes originPrice, and a non-empty
        // showUnit replaces the old unit. Missing values keep what GlobalData already had.
        if (globalData.hasGroupPrice) {
            if (pageTapeModule.feature != null && pageTapeModule.feature.get("groupPurchasePrice") != null) {
                globalData.discountPrice = pageTapeModule.feature.getLongValue("groupPurchasePrice");
            }
            if (pageTapeModule.discountPrice > 0) {
                globalData.originPrice = pageTapeModule.discountPrice;
            }
            if (!TextUtils.isEmpty(pageTapeModule.showUnit)) {
                globalData.showUnit = pageTapeModule.showUnit;
            }
        }
        if (pageTapeView != null) {
            pageTapeView.setBeltData(pageTapeModule, globalData);
        }
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }

        pageTapeView.onDestroy();
    }

}
