/*
 * Renders one saved address row in an address-choosing list and sends its clicks and exposures to
 * tracking. The constructor caches the child views and sets a click listener that passes the row's
 * tagged KAddressModel to the listener. bind fills the texts, applies the status look and stores
 * the address as the item tag, so clicks do nothing until bind has run. setItemEnabled can later
 * replace that click listener with an out-of-range toast or with the same forwarding path. Status
 * 2 dims the row and shows an update button, which passes the address to
 * SwitchAddressActivity.launchAddressEditView when that activity hosts the row.
 */
package com.garroto.hippo.location.bussiness.choose.adapter.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.mtop.model.location.ShopGroupType;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.location.bussiness.choose.SwitchAddressActivity;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.view.AddressChooseView;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityStack;
import hema.location.CollectionUtils;
import hema.location.LocationManager2;
import hema.location.Result2;
import hema.location.SpmTracker;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MyAddressViewHolder extends BaseViewHolder {
    private TextView nameView;
    private TextView addressView;
    private View indicatorView;
    private TextView unavailableTipView;
    private View updateAddressView;
    private View splitLineView;

    public MyAddressViewHolder(View itemView, int spanSize, final AddressChooseView.AddressViewListener listener) {
        super(itemView, spanSize);
        nameView = (TextView) findView(R.id.tv_name);
        addressView = (TextView) findView(R.id.tv_address);
        indicatorView = findView(R.id.indicator);
        updateAddressView = findView(R.id.updateAddress);
        unavailableTipView = (TextView) findView(R.id.tv_address_unavailable_service_tip);
        splitLineView = findView(R.id.v_split_line);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only in bind, so a click before binding, or with a null listener,
                // is ignored.
                if (v.getTag() instanceof KAddressModel && null != listener) {
                    KAddressModel addressModel = (KAddressModel) v.getTag();
                    trackAddressItem(MyAddressViewHolder.this, getItemPosition(), addressModel);
                    listener.switchAddress(addressModel);
                }
            }
        });
    }

    /**
     * Expects model and model.value to be non-null; position is zero-based and is reported
     * one-based in the tracking calls.
     */
    public void bind(Result2<KAddressModel> model, String groupIdsStr, boolean lastOne, boolean selected, int position) {
        super.setItemPosition(position);
        KAddressModel address = model.value;

        //地址文本
        setAddressText(address);
        //姓名电话
        String linkMan = "";
        String linkPhone = "";
        if (null != address.getLinkMan()) {
            linkMan = address.getLinkMan();
        }
        if (null != address.getLinkPhone()) {
            linkPhone = address.getLinkPhone();
        }
        nameView.setText(linkMan.replaceAll("\n", "") + "   " + linkPhone);
        bindStatusView(address, groupIdsStr, position);
        // INVISIBLE, not GONE, so the last row keeps the divider's space.
        splitLineView.setVisibility(lastOne ? View.INVISIBLE : View.VISIBLE);
        // Stored last; both click paths read the address back from this tag.
        itemView.setTag(address);

        // A non-numeric status falls back to 0 and is reported as 0.
        int status = 0;
        try {
            status = Integer.parseInt(address.getStatus());
        } catch (NumberFormatException e) {

        }

        // Position 0 is sent as spm "a211289.9783951.MyAddress.1_addressitem".
        trackAddressChoose(groupIdsStr, String.valueOf(position + 1), status, nameView);
    }

    /**
     * When result is true the row gets grey text, full alpha, hidden indicator, update button and
     * tip, and a click shows a toast. When false only the text colour and click handler change, so
     * alpha and visibility stay as bindStatusView left them.
     */
    public void setItemEnabled(boolean result, final AddressChooseView.AddressViewListener listener) {
        if (result) {
            int color = Color.parseColor("#9B9B9B");
            addressView.setTextColor(color);
            nameView.setTextColor(color);

            addressView.setAlpha(1.0f);
            nameView.setAlpha(1.0f);

            indicatorView.setVisibility(View.GONE);
            updateAddressView.setVisibility(View.GONE);
            unavailableTipView.setVisibility(View.GONE);
            // Replaces the listener set in the constructor, so address selection is no longer
            // reachable from this row.
            itemView.setOnClickListener(v -> {
                showOutOfRangeToast(v);
            });
        } else {
            int color = Color.parseColor("#333333");
            addressView.setTextColor(color);
            nameView.setTextColor(color);
            itemView.setOnClickListener(v -> {
                handleItemClick(listener, v);
            });
        }
    }

    private static void showOutOfRangeToast(View v) {
        DialogToast.show(v.getContext().getString(R.string.hm_address_out_of_all_store_range));
    }

    /**
     * Same checks and steps as the constructor's listener, used when setItemEnabled restores
     * selection.
     */
    private void handleItemClick(AddressChooseView.AddressViewListener listener, View v) {
        if (v.getTag() instanceof KAddressModel && null != listener) {
            KAddressModel addressModel = (KAddressModel) v.getTag();
            trackAddressItem(MyAddressViewHolder.this, getItemPosition(), addressModel);
            listener.switchAddress(addressModel);
        }
    }

    private void setAddressText(KAddressModel address) {
        int tagType = 0;
        try {
            // A non-numeric tag falls back to 0, which getTagLabel maps to an empty label, so no
            // tag chip is drawn.
            tagType = Integer.parseInt(address.getAddressTag());
        } catch (NumberFormatException e) {

        }

        String addrTag = getTagLabel(tagType);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (address.getOftenUse()) {
            builder.append(" 常用 ");
            // The spans cover indices 0 to 4, the padded four-character " 常用 ", which is valid
            // only because this is the first text appended.
            builder.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.address_often_use_tag_bg), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new BackgroundColorSpan(Color.parseColor("#FFF3EA")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The extra space sits outside the spans, so it separates the chip from the next text
            // without the chip's background.
            builder.append(" ");
        }

        if (!addrTag.isEmpty()) {
            //结束标志头一致
            int flag = builder.length();
            //用空格分开 保证单独一个tag时候 为单独的icon实现， 多个tag时候拼接在一起
            builder.append(" " + addrTag + " ");
            //需要两张文本类型，估ospan拆开
            builder.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.address_other_tag_bg), flag, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new BackgroundColorSpan(itemView.getContext().getResources().getColor(R.color.hm_address_tag_bg)), flag, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
        // Detail and name are joined with no separator.
        builder.append(address.getAddrDetail())
                .append(address.getAddrName());

        addressView.setText(builder);
    }

    /**
     * Tags 1, 2 and 3 map to string resources; any other value, including the 0 fallback, gives
     * "".
     */
    private String getTagLabel(int addressTag) {
        String addrTag = "";
        switch (addressTag) {
            case 1:
                addrTag = itemView.getContext().getResources().getString(R.string.hm_address_home);
                break;
            case 2:
                addrTag = itemView.getContext().getResources().getString(R.string.hm_address_company);
                break;
            case 3:
                addrTag = itemView.getContext().getResources().getString(R.string.hm_address_parents_home);
                break;
        }
        return addrTag;
    }


    /**
     * 绑定不同的状态
     */
    private void bindStatusView(KAddressModel address, String groupIdsStr, int position) {
        int status = 0;
        try {
            status = Integer.parseInt(address.getStatus());
        } catch (NumberFormatException e) {

        }
        // Only status 2 counts as unavailable; every other value, including the 0 fallback, takes
        // the available branch.
        if (status == 2) {
            //地址不在服务范围内
            //当前选址隐藏
            indicatorView.setVisibility(View.GONE);
            //暗化
            addressView.setAlpha(0.28f);
            nameView.setAlpha(0.28f);
            //显示不可选
            unavailableTipView.setVisibility(View.VISIBLE);
            //升级按钮出
            updateAddressView.setVisibility(View.VISIBLE);
            // onUpdateAddressClick reads the address from this button's tag, not from the item
            // tag.
            updateAddressView.setTag(address);
            //上报升级按钮
            trackUpgradeSite(groupIdsStr, false);
            // The listener is reset on each bind so a reused holder captures the current
            // groupIdsStr and position.
            updateAddressView.setOnClickListener(v -> onUpdateAddressClick(groupIdsStr, position, v));
            trackUpdateAddressExposure(groupIdsStr, String.valueOf(position + 1), updateAddressView);
        } else {
            //可用地址
            //升级按钮隐藏
            updateAddressView.setVisibility(View.GONE);
            //去暗化
            addressView.setAlpha(1.0f);
            nameView.setAlpha(1.0f);
            //不可选隐藏
            unavailableTipView.setVisibility(View.GONE);
            //判断当前选址是否是属于
            if (isCurrentAddress(address)) {
                //是当前选址
                //选址显示
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                //不是当前选址
                indicatorView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 更新地址
     */
    private void onUpdateAddressClick(String groupIdsStr, int position, View v) {
        trackUpgradeSite(groupIdsStr, true);
        KAddressModel addressModel = (KAddressModel) v.getTag();
        // When the context is not SwitchAddressActivity, the click is only tracked.
        if (itemView.getContext() instanceof SwitchAddressActivity) {
            ((SwitchAddressActivity) itemView.getContext()).launchAddressEditView(addressModel);
        }
        trackUpdateAddressClick(groupIdsStr, String.valueOf(position + 1));
    }

    /**
     * 上报地址选择
     */
    private void trackAddressChoose(String groupIdsStr, String pos, int status, View view) {
        Map<String, String> paramsParent = new HashMap<>();
        paramsParent.put("shopid", groupIdsStr);
        paramsParent.put("status", status + "");
        // The exposure is tied to the name view and carries the shop ids passed to bind and the
        // parsed status.
        UtTracker.trackExposure(view, "ChooseAddr_Choose", "a211289.9783951.MyAddress." + pos + "_addressitem", paramsParent);
    }

    /**
     * Static wrapper that forwards to the instance method on the given holder.
     */
    private static void trackAddressItem(MyAddressViewHolder holder, int position, KAddressModel model) {
        holder.reportAddressItem(position, model);
    }

    private void reportAddressItem(int position, KAddressModel model) {
        // Unlike the exposure, the click reports shop ids from LocationManager2 rather than the
        // groupIdsStr passed to bind, plus service tags derived from the address's shop groups.
        SpmTracker.forActivity(ActivityStack.getCurrentActivity())
                .setPageName("SelectSite")
                .setControlId("ChooseAddr_Choose")
                .setSpmSite("a211289.9783951")
                .setSpmModule("MyAddress")
                .setSpmPosition((position + 1) + "_addressitem")
                .putParam("choosetype", "addr_item")
                .putParam("availableService", getAvailableServiceTag(model))
                .putParam("currentService", getCurrentServiceTag(model.findCurrentBoundShopGroup()))
                .putParam("shopid", LocationManager2.INSTANCE.getShopIdsByUserAddr())
                .putParam("status", model.getStatus() + "")
                .commit(false);
    }

    /**
     * A null group gives ""; NB_GROUP gives "nbziti", O2O_PICKUP_GROUP gives "xsziti", and any
     * other type, including a null type, gives "daojia".
     */
    private String getCurrentServiceTag(KShopGroupEntity shopGroup) {
        if (shopGroup == null) return "";
        String groupType = shopGroup.getBizGroupType();
        if (ShopGroupType.NB_GROUP.name().equals(groupType)) {
            return "nbziti";
        } else if (ShopGroupType.O2O_PICKUP_GROUP.name().equals(groupType)) {
            return "xsziti";
        }
        return "daojia";

    }

    private String getAvailableServiceTag(KAddressModel model) {
        if (model == null) return "";
        StringBuilder builder = new StringBuilder();
        // An empty or null list leaves the builder empty, so "" is returned.
        int size = CollectionUtils.size(model.resolveEffectiveGroupList());
        if (size == 1) {
            // With exactly one effective group, the tag comes from the currently bound group, not
            // from that list entry.
            builder.append(getCurrentServiceTag(model.findCurrentBoundShopGroup()));
        } else if (size > 1) {
            // The set removes duplicates, so groups NB, NB, other give two entries; the join order
            // follows HashSet iteration, e.g. "nbziti_daojia" or "daojia_nbziti".
            Set<String> services = new HashSet<>();
            for (KShopGroupEntity shopGroup : model.resolveEffectiveGroupList()) {
                // Null entries in the list are counted as "daojia".
                if (shopGroup != null && ShopGroupType.NB_GROUP.name().equals(shopGroup.getBizGroupType())) {
                    services.add("nbziti");
                } else if (shopGroup != null && ShopGroupType.O2O_PICKUP_GROUP.name().equals(shopGroup.getBizGroupType())) {
                    services.add("xsziti");
                } else {
                    services.add("daojia");
                }
            }
            // Puts "_" only between entries, never before the first.
            boolean first = true;
            for (String service : services) {
                if (!first) {
                    builder.append("_");
                } else {
                    first = false;
                }
                builder.append(service);
            }
        }
        return builder.toString();
    }


    /**
     * 判断地址是否是当前选址
     */
    private boolean isCurrentAddress(KAddressModel address) {
        // Reads the LocationManager2 class in com.garroto.hippo.location, not the imported
        // hema.location one.
        long addressId = com.garroto.hippo.location.LocationManager2.getInstance().getLongValue();
        long addrId = 0;
        try {
            // An unparseable id becomes 0, which matches only when the stored value is also 0.
            addrId = Long.parseLong(address.getAddreid());
        } catch (NumberFormatException ignored) {
        }
        return addressId == addrId;
    }


    private void trackUpdateAddressExposure(String groupIdsStr, String position, View v) {
        Map<String, String> params = new HashMap<>();
        params.put("shopid", groupIdsStr);
        UtTracker.trackExposure(v, "ChooseAddr_UpdateAddress", "a211289.9783951.MyAddress." + position + "_updateAddr", params);
    }

    private void trackUpdateAddressClick(String groupIdsStr, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("shopid", groupIdsStr);
        UtTracker.trackClick("ChooseAddr", "UpdateAddress", "a211289.9783951.MyAddress." + position + "_updateAddr", params);
    }

    /**
     * Both variants carry the same shop ids and spm-url; needUtClick chooses a click event over a
     * plain event.
     */
    private void trackUpgradeSite(String groupIdsStr, boolean needUtClick) {
        Map<String, String> params = new HashMap<>();
        params.put("shopid", groupIdsStr);
        params.put("spm-url", "a211289.9783951.selectMySite_upgradeSite.selectMySite_upgradeSite");
        if (needUtClick) {
            UtTracker.trackClick("selectMySite", "selectMySite_upgradeSite", "a211289.9783951.selectMySite_upgradeSite.selectMySite_upgradeSite", params);
        } else {
            UtTracker.trackEvent("selectMySite", "selectMySite_upgradeSite", 0L, params);
        }
    }
}
