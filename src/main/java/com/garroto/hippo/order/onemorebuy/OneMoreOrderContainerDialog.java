/*
 * Shows a bottom sheet that hosts the buy-again screen. newInstance packs the order id, shop id,
 * list flag and buy-again list into an arguments Bundle, and initView sizes a ViewPager and fills
 * it with a single OneMoreBuyFragment built from that same Bundle. Callers create the sheet with
 * newInstance and then call showDialog with an activity context. The viewPager field is set in
 * initView and cleared in onDestroyView. Each method defers to the static $ipChange hook's
 * ipc$dispatch when that hook is set.
 */
package com.garroto.hippo.order.onemorebuy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.dialog.base.HMBaseSheetDialogFragment;

import hema.location.ActivityChecker;
import hema.location.DensityUtils;
import hema.location.DialogHelper;

public class OneMoreOrderContainerDialog extends HMBaseSheetDialogFragment {
    public static transient volatile IpChange $ipChange;
    private ViewPager viewPager;

    public static OneMoreOrderContainerDialog newInstance(String bizOrderId, long shopId, boolean isOrderList, String buyAgainList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (OneMoreOrderContainerDialog) ipChange.ipc$dispatch("c93e5265", new Object[]{bizOrderId, new Long(shopId), new Boolean(isOrderList), buyAgainList});
        }
        OneMoreOrderContainerDialog oneMoreOrderContainerDialog = new OneMoreOrderContainerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("bizOrderId", bizOrderId);
        bundle.putLong("shopId", shopId);
        // Every instance is created with disable_swipe set to true; this class never reads that
        // key itself.
        bundle.putBoolean("disable_swipe", true);
        bundle.putBoolean("isOrderList", isOrderList);
        // The buy-again list is a String and is stored with putSerializable, so it is kept as a
        // serializable Bundle entry.
        bundle.putSerializable("buyAgainList", buyAgainList);
        oneMoreOrderContainerDialog.setArguments(bundle);
        return oneMoreOrderContainerDialog;
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? R.layout.one_more_order_container_dialog : ((Number) ipChange.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Expandable is set before the arguments check, so the sheet is expandable even when
            // it returns early with no pager setup.
            setExpandable(true);
            // Without arguments, the pager is never looked up or given an adapter, and viewPager
            // stays null.
            if (getArguments() == null) {
                return;
            }
            this.viewPager = view.findViewById(R.id.view_pager);
            // The pager takes three quarters of the screen height
            ViewGroup.LayoutParams layoutParams = this.viewPager.getLayoutParams();
            // Example: a 2400 px screen gives 1800; the int cast drops any fraction, so 2401 ×
            // 0.75 = 1800.75 becomes 1800.
            layoutParams.height = (int) (DensityUtils.getScreenHeight() * 0.75d);
            this.viewPager.setLayoutParams(layoutParams);
            // The adapter uses the child fragment manager, so the page fragment belongs to this
            // dialog rather than to the host activity.
            this.viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                public static transient volatile IpChange $ipChange;

                @Override
                public Fragment getItem(int i) {
                    IpChange ipChange = $ipChange;
                    // Each page is a new OneMoreBuyFragment built from the dialog's own arguments
                    // Bundle, so it sees the keys that newInstance wrote.
                    return (ipChange == null || !(ipChange instanceof IpChange)) ? OneMoreBuyFragment.newInstance(OneMoreOrderContainerDialog.this.getArguments()) : (Fragment) ipChange.ipc$dispatch("c2fe4a3b", new Object[]{this, new Integer(i)});
                }

                @Override
                public int getCount() {
                    IpChange ipChange = $ipChange;
                    // There is exactly one page, so getItem only serves position 0, and its index
                    // is not used.
                    return (ipChange == null || !(ipChange instanceof IpChange)) ? 1 : ((Number) ipChange.ipc$dispatch("4fed2753", new Object[]{this})).intValue();
                }
            });
            return;
        }
        ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
    }

    @Override
    public void onStart() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onStart();
            // The dialog is adapted only when DialogHelper.shouldAdapt() allows it, and this runs
            // after super.onStart().
            if (DialogHelper.shouldAdapt()) {
                DialogHelper.adapt(getDialog());
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("7f2d84ca", new Object[]{this});
    }

    public void showDialog(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Showing is skipped with no signal to the caller when the context is not an
            // AppCompatActivity or the activity is no longer alive; one_more_buy is the fragment
            // tag.
            if ((context instanceof AppCompatActivity) && ActivityChecker.isActivityAlive((Activity) context)) {
                show(((AppCompatActivity) context).getSupportFragmentManager(), "one_more_buy");
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("9e1d6460", new Object[]{this, context});
    }

    @Override
    public void onDestroyView() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onDestroyView();
            // The field is cleared so the dialog stops holding the destroyed pager; initView sets
            // it again if the view is recreated.
            this.viewPager = null;
            return;
        }
        ipChange.ipc$dispatch("1b8f9ee7", new Object[]{this});
    }
}
