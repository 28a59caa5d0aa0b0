/*
 * Renders a reminder card listing nearby addresses, or a single nearby shop, that the user can
 * switch to, with a title, a close area and a RecyclerView of tappable rows. bindData passes the
 * strategy's content to AddressTipAdapter.setContent, which picks the title and builds the rows,
 * and then rewires the close area. Each row is tagged with its address, or with the shop content
 * for disguised addresses. A tap records a SWITCH action and calls the matching
 * AddressClickListener method. setContentWidth sizes the card and sets the minimum row width that
 * createHolder applies to rows inflated afterwards.
 */
package com.garroto.hippo.location.ui.pop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopContent;
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy;

import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ReminderState;
import hema.location.StringCodec;

import java.util.Collections;
import java.util.List;

/**
 * Reminder listing nearby addresses or shops the user can switch to.
 */

public class NeighborhoodAddressReminderView extends FrameLayout {
    /**
     * When this holds an IpChange, the methods of this outer class pass a fixed key and their
     * arguments to ipc$dispatch instead of running their own bodies.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * True only when the last bindData got content with a non-empty address list. It is false for
     * the shop-only case, the empty case and missing content.
     */
    private boolean isAddressType;
    /**
     * Minimum row width in pixels, read by createHolder. It is 0 until setContentWidth runs, and
     * rows inflated earlier keep the value they were given.
     */
    public int addressItemMinWidth;
    public AddressTipAdapter addressTipAdapter;
    /**
     * Read at click time and may be null. In that case a row tap only records the SWITCH action.
     */
    public AddressClickListener onAddressItemClickListener;
    /**
     * Called by the close-area listener that bindData installs. It may be null.
     */
    public CloseListener onCloseListener;
    public View closeView;
    public ConstraintLayout contentLayout;
    public ViewGroup containerView;
    public RecyclerView recyclerView;
    public TextView titleView;

    /**
     * onAddressClick receives rows tagged with a KAddressModel. onShopClick receives the group id,
     * shop name and geo code from the content tagged onto disguised rows.
     */
    public interface AddressClickListener {
        void onAddressClick(@NonNull KAddressModel kAddressModel);

        void onShopClick(String groupId, String shopName, String geoCode);
    }

    public interface CloseListener {
        void onClose();
    }

    public static Object ipc$super(NeighborhoodAddressReminderView neighborhoodAddressReminderView, String str, Object... objArr) throws InstantReloadException {
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/location/ui/pop/NeighborhoodAddressReminderView"));
    }

    public NeighborhoodAddressReminderView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public NeighborhoodAddressReminderView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NeighborhoodAddressReminderView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    /**
     * Adapter over addresses. Every holder it creates comes from createHolder, which is why
     * onBindViewHolder can cast to AddressViewHolder.
     */
    public final class AddressTipAdapter extends RecyclerView.Adapter {
        public static transient volatile IpChange $ipChange;
        /**
         * Null until setContent runs. After that it is the content's own list, a one-item list for
         * a shop, or an empty list.
         */
        public List<KAddressModel> addresses;
        public KShopDecideEntity decideEntity;
        public LayoutInflater inflater;
        public MainDecideShopPopContent popContent;

        public static Object ipc$super(AddressTipAdapter addressTipAdapter, String str, Object... objArr) throws InstantReloadException {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/location/ui/pop/NeighborhoodAddressReminderView$a"));
        }

        public AddressTipAdapter(final LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("aa17accb", new Object[]{this, viewHolder, new Integer(position)});
                return;
            }
            bindHolder((AddressViewHolder) viewHolder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("9e3c0169", new Object[]{this, viewGroup, new Integer(viewType)});
            }
            return createHolder(viewGroup, viewType);
        }

        /**
         * Picks one of three cases. A non-empty address list is shown as is. Otherwise a non-empty
         * shop name becomes one built row. Otherwise the list is empty and the title is left
         * unchanged. In the first two cases, the cross-city title is used only when isCrossCity is
         * true and the location city name is non-empty; otherwise the nearby title is used.
         */
        public void setContent(MainDecideShopPopContent mainDecideShopPopContent, KShopDecideEntity kShopDecideEntity) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("ef4f0db", new Object[]{this, mainDecideShopPopContent, kShopDecideEntity});
                return;
            }
            this.decideEntity = kShopDecideEntity;
            this.popContent = mainDecideShopPopContent;
            boolean notEmpty = CollectionUtils.isNotEmpty(mainDecideShopPopContent.getAddressList());
            boolean hasShopName = !TextUtils.isEmpty(mainDecideShopPopContent.getShopName());
            if (notEmpty) {
                if (mainDecideShopPopContent.isCrossCity() && !TextUtils.isEmpty(mainDecideShopPopContent.getLocationCityName())) {
                    NeighborhoodAddressReminderView.this.titleView.setText("所在城市和选择收货城市不同，是否切换该地址？");
                } else {
                    NeighborhoodAddressReminderView.this.titleView.setText("附近有如下地址可切换");
                }
                this.addresses = mainDecideShopPopContent.getAddressList();
            } else if (hasShopName) {
                if (mainDecideShopPopContent.isCrossCity() && !TextUtils.isEmpty(mainDecideShopPopContent.getLocationCityName())) {
                    NeighborhoodAddressReminderView.this.titleView.setText("所在城市和选择收货城市不同，是否切换该门店？");
                } else {
                    NeighborhoodAddressReminderView.this.titleView.setText("附近有如下门店可切换");
                }
                // bindAddress prints addrDetail followed by addrName, so the empty detail makes
                // the row read just the shop name. For example, detail "" and name "X" give "X".
                KAddressModel kAddressModel = new KAddressModel();
                String shopName = mainDecideShopPopContent.getShopName();
                if (shopName == null) {
                    shopName = "";
                }
                kAddressModel.setAddrName(shopName);
                kAddressModel.setAddrDetail("");
                kAddressModel.setRecentSelectedShopGroupType(mainDecideShopPopContent.getGroupId());
                this.addresses = Collections.singletonList(kAddressModel);
            } else {
                this.addresses = Collections.emptyList();
            }
            // Redraws every row, because both the list object and its size may have changed.
            notifyDataSetChanged();
        }

        @NonNull
        public AddressViewHolder createHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (AddressViewHolder) ipChange.ipc$dispatch("9b9b15f2", new Object[]{this, viewGroup, new Integer(viewType)});
            }
            View itemView = this.inflater.inflate(R.layout.hm_address_neighborhood_address_tip_item, viewGroup, false);
            itemView.setMinimumWidth(NeighborhoodAddressReminderView.this.addressItemMinWidth);
            return new AddressViewHolder(itemView);
        }

        public void bindHolder(@NonNull final AddressViewHolder addressViewHolder, final int position) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("c4affc3", new Object[]{this, addressViewHolder, new Integer(position)});
                return;
            }
            // When the lookup gives no model, binding is skipped and the row keeps its previous
            // text and tag.
            KAddressModel kAddressModel = CollectionUtils.get(this.addresses, position);
            if (kAddressModel != null) {
                addressViewHolder.bindAddress(kAddressModel, this.popContent);
            }
        }

        @Override
        public int getItemCount() {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? CollectionUtils.size(this.addresses) : ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
        }
    }

    /**
     * The click listener is attached once, in the constructor, and reads the row's tag at click
     * time. A recycled row therefore reports whatever bindAddress tagged it with last.
     */
    public final class AddressViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;
        public TextView addressNameView;
        public TextView toggleView;

        public static Object ipc$super(AddressViewHolder addressViewHolder, String str, Object... objArr) throws InstantReloadException {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/location/ui/pop/NeighborhoodAddressReminderView$b"));
        }

        public AddressViewHolder(@NonNull View view) {
            super(view);
            this.addressNameView = (TextView) view.findViewById(R.id.tv_address_name);
            this.toggleView = (TextView) view.findViewById(R.id.tv_toggle_address);
            view.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View clickedView) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, clickedView});
                        return;
                    }
                    // Any Throwable from recording is swallowed, so the click callback still runs.
                    try {
                        ReminderState.instance.recordAction("SWITCH");
                    } catch (Throwable unused) {
                    }
                    // A tag of neither type, such as null on a row that was never bound, produces
                    // no callback.
                    if (clickedView.getTag() instanceof KAddressModel) {
                        KAddressModel kAddressModel = (KAddressModel) clickedView.getTag();
                        if (NeighborhoodAddressReminderView.this.onAddressItemClickListener != null) {
                            NeighborhoodAddressReminderView.this.onAddressItemClickListener.onAddressClick(kAddressModel);
                        }
                    } else if (clickedView.getTag() instanceof MainDecideShopPopContent) {
                        MainDecideShopPopContent mainDecideShopPopContent = (MainDecideShopPopContent) clickedView.getTag();
                        if (NeighborhoodAddressReminderView.this.onAddressItemClickListener != null) {
                            NeighborhoodAddressReminderView.this.onAddressItemClickListener.onShopClick(mainDecideShopPopContent.getGroupId(), mainDecideShopPopContent.getShopName(), mainDecideShopPopContent.getShopGeoCode());
                        }
                    }
                }
            });
        }

        public void bindAddress(KAddressModel kAddressModel, MainDecideShopPopContent mainDecideShopPopContent) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("bc4f8d0b", new Object[]{this, kAddressModel, mainDecideShopPopContent});
                return;
            }
            // Disguised addresses stand for a shop, so the click hands over the shop content.
            Object tag = kAddressModel;
            if (kAddressModel.isDisguised()) {
                tag = mainDecideShopPopContent;
            }
            this.itemView.setTag(tag);
            // concat inserts no separator, so detail and name run together. For example, "A" and
            // "B" give "AB".
            this.addressNameView.setText(kAddressModel.getAddrDetail().concat(StringCodec.nullToEmpty(kAddressModel.getAddrName())));
        }
    }

    public boolean isAddressType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.isAddressType : ((Boolean) ipChange.ipc$dispatch("ff44244f", new Object[]{this})).booleanValue();
    }

    /**
     * strategy must be non-null. When it has no content, the adapter is left alone, so the
     * previous title and rows stay, but isAddressType still becomes false. Each call replaces the
     * close listener with one that records DISMISS and then calls onCloseListener if it is set.
     */
    public void bindData(MainDecideShopPopSwitchStrategy mainDecideShopPopSwitchStrategy, KShopDecideEntity kShopDecideEntity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9880b723", new Object[]{this, mainDecideShopPopSwitchStrategy, kShopDecideEntity});
            return;
        }
        MainDecideShopPopContent content = mainDecideShopPopSwitchStrategy.getContent();
        if (content != null) {
            this.addressTipAdapter.setContent(content, kShopDecideEntity);
        }
        this.isAddressType = content != null && CollectionUtils.isNotEmpty(content.getAddressList());
        this.closeView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                    return;
                }
                // As with SWITCH, a failure while recording is swallowed so the close callback
                // still runs.
                try {
                    ReminderState.instance.recordAction("DISMISS");
                } catch (Throwable unused) {
                }
                if (NeighborhoodAddressReminderView.this.onCloseListener != null) {
                    NeighborhoodAddressReminderView.this.onCloseListener.onClose();
                }
            }
        });
    }

    /**
     * The listener is read only when a row is tapped, so it can be set before or after bindData.
     */
    public void setOnAddressItemClickListener(AddressClickListener addressClickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.onAddressItemClickListener = addressClickListener;
        } else {
            ipChange.ipc$dispatch("f77a1474", new Object[]{this, addressClickListener});
        }
    }

    /**
     * Read only when the close area is tapped, so it can be set at any time.
     */
    public void setOnCloseListener(CloseListener closeListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.onCloseListener = closeListener;
        } else {
            ipChange.ipc$dispatch("1254cd88", new Object[]{this, closeListener});
        }
    }

    public void setContentWidth(int viewWidth) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("188c1e6d", new Object[]{this, new Integer(viewWidth)});
            return;
        }
        // New FrameLayout params replace any set earlier, so earlier margins or gravity are
        // dropped. The height wraps the content.
        setLayoutParams(new FrameLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams containerParams = this.containerView.getLayoutParams();
        containerParams.width = viewWidth;
        this.containerView.setLayoutParams(containerParams);
        ViewGroup.LayoutParams contentParams = this.contentLayout.getLayoutParams();
        contentParams.width = viewWidth;
        this.contentLayout.setLayoutParams(contentParams);
        // The row minimum is the view width less 24 dp, floored at 0 and capped at 300 dp. If 300
        // dp is 900 px and 24 dp is 72 px, a width of 1080 gives min(900, 1008) = 900, and a width
        // of 60 gives max(0, -12) = 0.
        this.addressItemMinWidth = Math.min(DensityUtils.dp2px(300.0f), Math.max(0, viewWidth - DensityUtils.dp2px(24.0f)));
    }

    /**
     * Inflates the layout into this view and sets up a vertical LinearLayoutManager and one
     * adapter that lasts as long as the view. The adapter reuses this inflater for its rows.
     */
    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            LayoutInflater from = LayoutInflater.from(getContext());
            from.inflate(R.layout.hm_address_neighborhood_address_reminder, (ViewGroup) this, true);
            this.containerView = (ViewGroup) findViewById(R.id.fy_list_container);
            this.recyclerView = (RecyclerView) findViewById(R.id.rv_address_list);
            this.titleView = (TextView) findViewById(R.id.tv_title);
            this.closeView = findViewById(R.id.close_area);
            this.contentLayout = (ConstraintLayout) findViewById(R.id.cl_content);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            this.addressTipAdapter = new AddressTipAdapter(from);
            this.recyclerView.setAdapter(this.addressTipAdapter);
            return;
        }
        ipChange.ipc$dispatch("fede197", new Object[]{this});
    }
}
