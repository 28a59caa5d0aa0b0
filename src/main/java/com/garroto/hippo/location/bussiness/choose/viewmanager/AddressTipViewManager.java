/*
 * Drives the tip bar at the top of the address page, which shows either the current address with a
 * colored label or a prompt to add an address. initViews looks up the bar, its icon, the go view
 * and the text, then wires the bar's click handler. It then passes refreshAddressTip to
 * TaskExecutor as a named task. refreshAddressTip reads the address and shop ids from
 * LocationManager2.INSTANCE and picks one of three texts. The click handler reads the icon
 * visibility set there to decide whether to close the host view or focus its search box.
 */
package com.garroto.hippo.location.bussiness.choose.viewmanager;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.location.bussiness.choose.AddressSwitchView;

import hema.location.AddressPresenter;
import hema.location.LocationManager2;
import hema.location.NamedTask;
import hema.location.TaskExecutor;

public class AddressTipViewManager extends BaseViewManager {
    public static transient volatile IpChange $ipChange;
    private TextView descriptionText;
    private View chooseAddressIcon;
    private View failedGoView;
    private View layoutTopTip;

    public AddressTipViewManager(AddressSwitchView addressSwitchView, AddressPresenter addressPresenter) {
        super(addressSwitchView, addressPresenter);
    }

    @Override
    public void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        } else {

            layoutTopTip = findView(R.id.ly_address_top_tip);
            chooseAddressIcon = findView(R.id.choose_address_i);
            failedGoView = findView(R.id.choose_address_failed_go);
            descriptionText = findView(R.id.tv_description);
            layoutTopTip.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                        return;
                    }

                    // host is assigned in the base constructor. A click made while it is null is
                    // ignored.
                    if (host == null) {
                        return;
                    }
                    // A gone icon is what refreshAddressTip sets when a usable address with shops
                    // is shown, so a tap then closes the view. Otherwise the tap moves focus to
                    // the search field so the user can pick an address.
                    if (AddressTipViewManager.getChooseAddressIcon(AddressTipViewManager.this).getVisibility() == View.GONE) {
                        host.destroyView();
                    } else {
                        host.requestSearchViewFocus();
                    }
                }
            });

            TaskExecutor.execute(new NamedTask("showJob") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    } else {
                        refreshAddressTip();
                    }
                }

            });
        }
    }

    public void refreshAddressTip() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        } else {
            // String concatenation turns a null detail or name into the text "null", and the
            // contains check below treats that as no address. An empty result also counts as no
            // address.
            String address = LocationManager2.INSTANCE.getAddrDetail() + LocationManager2.INSTANCE.getAddrName();
            boolean hasShops = true;
            boolean hasAddress = !TextUtils.isEmpty(address) && !address.contains("null");
            // Any non-empty shop id string counts as having shops. The ids are not parsed or
            // checked.
            if (TextUtils.isEmpty(LocationManager2.INSTANCE.getShopIdsByUserAddr())) {
                hasShops = false;
            }
            // Case one, a usable address that is served by shops: the hm_address_current_addr
            // label is colored orange over its whole length, and the plain address is appended
            // after it. The icon and the go view are both hidden.
            if (hasAddress && hasShops) {
                String label = getResources().getString(R.string.hm_address_current_addr);
                SpannableString spannableString = new SpannableString(label);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.uikit_color_orange_6)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append((CharSequence) spannableString);
                spannableStringBuilder.append((CharSequence) address);
                descriptionText.setText(spannableStringBuilder);
                chooseAddressIcon.setVisibility(View.GONE);
                failedGoView.setVisibility(View.GONE);
            } else if (!LocationManager2.INSTANCE.isRefreshing()) {
                // Case two, an address but no shop ids, gets the no-range text. Every other
                // combination has no usable address and gets the location-failed text. Both cases
                // show the icon and the go view.
                if (hasAddress && !hasShops) {
                    descriptionText.setText(R.string.hm_address_norange_add_address);
                    chooseAddressIcon.setVisibility(View.VISIBLE);
                    failedGoView.setVisibility(View.VISIBLE);
                } else {
                    descriptionText.setText(R.string.hm_address_locationfail_add_address);
                    chooseAddressIcon.setVisibility(View.VISIBLE);
                    failedGoView.setVisibility(View.VISIBLE);
                }
            }

            // The bar becomes visible on every path, including the refreshing case where its text
            // is left unchanged.
            layoutTopTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static accessor through which the anonymous click listener reads the private icon field.
     */
    public static View getChooseAddressIcon(AddressTipViewManager manager) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("9d55dbff", new Object[]{manager});
        }

        return manager.chooseAddressIcon;
    }
}
