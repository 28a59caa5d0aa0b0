/*
 * Tints a title split line according to how far the address page's app bar has collapsed.
 * initViews runs from the base constructor: it looks up the line and the app bar, then registers
 * this object as the bar's offset listener. onOffsetChanged recolors the line on every scroll, and
 * removeOffsetListener detaches the listener again. In every method of these managers, a non-null
 * static $ipChange receives the call with its arguments, and the method's own body is skipped.
 */
package com.garroto.hippo.location.bussiness.choose.viewmanager;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.appbar.AppBarLayout;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.location.bussiness.choose.AddressSwitchView;

import hema.location.AddressPresenter;

public class AddressSplitLineManager extends BaseViewManager implements AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> {
    public static transient volatile IpChange $ipChange;
    public View splitLine;
    public AppBarLayout appBar;

    public AddressSplitLineManager(AddressSwitchView addressSwitchView, AddressPresenter addressPresenter) {
        super(addressSwitchView, addressPresenter);
    }

    @Override
    public void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        } else {
            splitLine = findView(R.id.v_title_split_line);
            appBar = findView(R.id.appbar_address);
            appBar.addOnOffsetChangedListener(this);
        }
    }

    /**
     * Until this runs, the app bar keeps this manager registered and goes on calling
     * onOffsetChanged. It does nothing when appBar was never assigned.
     */
    public void removeOffsetListener() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        } else {
            AppBarLayout appBarLayout = appBar;
            if (appBarLayout != null) {
                appBarLayout.removeOnOffsetChangedListener(this);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f1579d24", new Object[]{this, appBarLayout, new Integer(verticalOffset)});
            return;
        }

        // A scroll range of zero or less means the bar cannot collapse, so the line always keeps
        // the split-line color.
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        if (totalScrollRange <= 0) {
            splitLine.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.hm_address_split_line_color));
        } else {
            // Show the split line only once the app bar is fully collapsed
            boolean collapsed = true;
            // The ratio compares the absolute offset with the scroll range. With a range of 200,
            // an offset of -200 gives 1.0 and the split-line color. An offset of -150 gives 0.75
            // and white.
            if (!(Math.abs(verticalOffset) * 1.0f / totalScrollRange >= 1.0f)) {
                collapsed = false;
            }
            splitLine.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), collapsed ? R.color.hm_address_split_line_color : R.color.white));
        }
    }
}
