/*
 * Builds the rows of a ListView of addresses by laying one flat position range over three sources:
 * the in-scope and out-of-scope lists of a KQueryAllAddress, and an optional disabled list.
 * getCount, getItem and getItemViewType each recompute the same section boundaries from the list
 * sizes, so the three must change together. getView uses the view type to choose a layout and
 * fills it from getItem. Taps on address rows build an AddressItemClickListener around the shared
 * action proxy. Each public method first forwards to $ipChange's ipc$dispatch when it is set and
 * returns that result instead.
 */
package com.garroto.hippo.location.bussiness.choose.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress;
import com.garroto.hippo.location.bussiness.choose.AddressItemClickListener;

import java.util.List;

public class OrderModifyAddressAdapter extends BaseAdapter {
    public static transient volatile IpChange $ipChange;
    /**
     * These are the row view types. getViewTypeCount returns 6, so they must stay the distinct
     * values 0 to 5 for ListView's per-type recycling.
     */
    private static final int DISABLED = 4;
    private static final int IN = 0;
    private static final int OUT = 1;
    private static final int SEP = 2;
    private static final int SEP0 = 3;
    private static final int SEP_DISABLED = 5;
    private Context mContext;
    /**
     * Id of the address the order currently uses; in-scope rows whose id matches get the bracketed
     * marker prefix.
     */
    private String mCurAddrId;
    /**
     * These addresses are drawn after the scoped sections, all grey and not clickable. Null is
     * treated as empty.
     */
    private List<KAddressModel> mDisableList;
    /**
     * Must be non-null before the list is drawn, because counting, lookups and view types call its
     * list getters directly.
     */
    private KQueryAllAddress mResult;
    /**
     * Receiver for row actions, handed to each AddressItemClickListener built in getView.
     */
    private AddressItemClickListener.AddressActionProxy mProxy;

    public OrderModifyAddressAdapter(Context context, KQueryAllAddress kQueryAllAddress, AddressItemClickListener.AddressActionProxy proxy) {
        this.mContext = context;
        this.mResult = kQueryAllAddress;
        this.mProxy = proxy;
    }

    /**
     * Replaces the source data and redraws; the disabled list and current id are kept as they are.
     */
    public void updateData(KQueryAllAddress result) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b3ae17f4", new Object[]{this, result});
            return;
        }
        this.mResult = result;
        notifyDataSetChanged();
    }

    /**
     * Only stores the id and does not notify the list. It takes effect when rows are next bound,
     * for example after updateData or setDisableList.
     */
    public void setAddrId(String cur) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("2eb637ff", new Object[]{this, cur});
        } else {
            this.mCurAddrId = cur;
        }
    }

    /**
     * Replaces the disabled block and redraws. Null or an empty list removes the block together
     * with its separator row.
     */
    public void setDisableList(List<KAddressModel> disableList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b704975c", new Object[]{this, disableList});
            return;
        }
        this.mDisableList = disableList;
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        int scopedRowCount;
        int disabledRowCount = 0;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("4fed2753", new Object[]{this})).intValue();
        }
        int inScopeCount = this.mResult.getInScopeAddressList().size();
        int outScopeCount = this.mResult.getOutScopeAddressList().size();
        int disabledCount = this.mDisableList == null ? 0 : this.mDisableList.size();
        // The scoped part is a header row, the in-scope rows, and, only when out-of-scope rows
        // exist, a separator plus those rows. Example: 2 in-scope and 1 out-of-scope give 2 + 1 +
        // 2 = 5 rows. With no out-of-scope rows it is 2 + 1 = 3, with no separator.
        if (outScopeCount > 0) {
            scopedRowCount = inScopeCount + outScopeCount + 2;
        } else {
            scopedRowCount = inScopeCount + 1;
        }
        // A non-empty disabled block adds its own separator row. In the example, 2 disabled
        // addresses add 3 rows, for a total of 8.
        if (disabledCount > 0) {
            disabledRowCount = disabledCount + 1;
        }
        return disabledRowCount + scopedRowCount;
    }

    @Override // android.widget.Adapter
    public Object getItem(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8bc6621f", new Object[]{this, new Integer(index)});
        }
        // Maps a flat position to its model using the same layout as getCount. Header and
        // separator positions return the position itself as a boxed Integer, so callers may only
        // cast to KAddressModel on address rows.
        int inScopeCount = this.mResult.getInScopeAddressList().size();
        int outScopeCount = this.mResult.getOutScopeAddressList().size();
        // This is the first position after the scoped part, where the disabled separator sits.
        // With in=2 and out=1 it is 5; with no out-of-scope rows it equals inScopeCount + 1.
        int disabledSeparatorPosition = outScopeCount > 0 ? inScopeCount + outScopeCount + 2 : inScopeCount + 1;
        if (index == 0) {
            return index;
        }
        // Position of the out-of-scope separator. When there are no out-of-scope rows, this same
        // position is the disabled separator, which the outScopeCount check lets fall through to.
        int outSeparatorPosition = inScopeCount + 1;
        if (index < outSeparatorPosition) {
            return this.mResult.getInScopeAddressList().get(index - 1);
        }
        if (outScopeCount > 0 && index == outSeparatorPosition) {
            return index;
        }
        if (index < disabledSeparatorPosition) {
            // Subtracts the header and the out-of-scope separator: with in=2, position 4 maps to
            // out-of-scope index 0.
            return this.mResult.getOutScopeAddressList().get((index - inScopeCount) - 2);
        }
        if (index == disabledSeparatorPosition) {
            return index;
        }
        // Rows past the disabled separator index the disabled list; in the example, positions 6
        // and 7 map to indices 0 and 1.
        return this.mDisableList.get((index - disabledSeparatorPosition) - 1);
    }

    @Override // android.widget.Adapter
    public long getItemId(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("19b1c34c", new Object[]{this, new Integer(index)})).longValue();
        }
        // Ids are just positions, so an id names a different row after the data changes.
        return (long) index;
    }

    @Override // android.widget.BaseAdapter
    public int getViewTypeCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("aaed7894", new Object[]{this})).intValue();
        }
        // One type per row constant. ListView keeps a separate recycle pool per type, so a branch
        // of getView only gets back views of its own type.
        return 6;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getItemViewType(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("65c98627", new Object[]{this, new Integer(position)})).intValue();
        }
        // Uses the same boundary arithmetic as getItem. In the example the rows are: 0 SEP0, 1-2
        // IN, 3 SEP, 4 OUT, 5 SEP_DISABLED, 6-7 DISABLED.
        int inScopeCount = this.mResult.getInScopeAddressList().size();
        int outScopeCount = this.mResult.getOutScopeAddressList().size();
        int disabledSeparatorPosition = outScopeCount > 0 ? inScopeCount + outScopeCount + 2 : inScopeCount + 1;
        if (position == 0) {
            return SEP0;
        }
        int outSeparatorPosition = inScopeCount + 1;
        if (position < outSeparatorPosition) {
            return IN;
        }
        if (outScopeCount > 0 && position == outSeparatorPosition) {
            return SEP;
        }
        if (position < disabledSeparatorPosition) {
            return OUT;
        }
        if (position == disabledSeparatorPosition) {
            return SEP_DISABLED;
        }
        return DISABLED;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("277ed392", new Object[]{this, new Integer(position), convertView, parent});
        }
        View view = null;
        // Shared by both address branches. It starts empty, so a nonzero tag other than 1, 2 or 3
        // gives no label text.
        String tagLabel = "";
        // Each address branch either inflates the row layout and caches its views in a holder
        // stored as the tag, or takes the holder from a recycled view's tag.
        switch (getItemViewType(position)) {
            case IN:
                AddressViewHolder inScopeHolder = new AddressViewHolder();
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.mContext).inflate(R.layout.hm_address_item_address, parent, false);
                    inScopeHolder.addressDetail = (TextView) convertView.findViewById(R.id.item_address_two);
                    inScopeHolder.mobile = (TextView) convertView.findViewById(R.id.item_mobile);
                    inScopeHolder.address = (TextView) convertView.findViewById(R.id.item_address_one);
                    inScopeHolder.editIcon = convertView.findViewById(R.id.ic_edit);
                    inScopeHolder.updateAddress = (TextView) convertView.findViewById(R.id.updateAddress);
                    inScopeHolder.actionView = convertView.findViewById(R.id.address_item_action);
                    convertView.setTag(inScopeHolder);
                } else {
                    inScopeHolder = (AddressViewHolder) convertView.getTag();
                }
                // The cast holds because IN positions always resolve to an in-scope model in
                // getItem.
                KAddressModel inScopeAddress = (KAddressModel) getItem(position);
                inScopeHolder.address.setText(inScopeAddress.getLinkMan());
                // Listeners are set on every bind, not only at inflation, so a recycled row never
                // keeps a listener for an old position. Each tap looks the model up again by
                // position and passes position minus one.
                inScopeHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }
                        new AddressItemClickListener(OrderModifyAddressAdapter.this.mProxy, position - 1, (KAddressModel) OrderModifyAddressAdapter.this.getItem(position)).onClick(v);
                    }
                });
                // The action area gets the same kind of listener as the edit icon.
                inScopeHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }
                        new AddressItemClickListener(OrderModifyAddressAdapter.this.mProxy, position - 1, (KAddressModel) OrderModifyAddressAdapter.this.getItem(position)).onClick(v);
                    }
                });
                inScopeHolder.mobile.setText(inScopeAddress.getLinkPhone());
                // A parse failure, including a null tag, leaves the default 0 and the untagged
                // text.
                int inAddressTag = 0;
                try {
                    inAddressTag = Integer.parseInt(inScopeAddress.getAddressTag());
                } catch (NumberFormatException unused) {
                }
                if (inAddressTag == 0) {
                    // Untagged text is detail and name joined with no separator. The marker
                    // appears only when the current id equals this address's id.
                    if (this.mCurAddrId == null || !this.mCurAddrId.equals(inScopeAddress.getAddreid())) {
                        inScopeHolder.addressDetail.setText(inScopeAddress.getAddrDetail() + inScopeAddress.getAddrName());
                    } else {
                        // The marker is six characters followed by three spaces, so the spans over
                        // 0 to 7 style the marker and the first space only.
                        SpannableString currentOrderText = new SpannableString("[下单地址]   " + inScopeAddress.getAddrDetail() + inScopeAddress.getAddrName());
                        currentOrderText.setSpan(new TextAppearanceSpan(this.mContext, R.style.address_other_tag_bg), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        currentOrderText.setSpan(new BackgroundColorSpan(this.mContext.getResources().getColor(R.color.hm_address_tag_bg)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        inScopeHolder.addressDetail.setText(currentOrderText);
                    }
                } else {
                    // Tags 1 to 3 choose a label string from resources.
                    if (inAddressTag == 1) {
                        tagLabel = this.mContext.getResources().getString(R.string.hm_address_home);
                    } else if (inAddressTag == 2) {
                        tagLabel = this.mContext.getResources().getString(R.string.hm_address_company);
                    } else if (inAddressTag == 3) {
                        tagLabel = this.mContext.getResources().getString(R.string.hm_address_parents_home);
                    }
                    // Here the id is compared through String.valueOf. The marker is prefixed to
                    // the tag label with one space, so the styled span below covers both.
                    if (this.mCurAddrId != null && this.mCurAddrId.equals(String.valueOf(inScopeAddress.getAddreid()))) {
                        tagLabel = "[下单地址] " + tagLabel;
                    }
                    // The text is the label, two spaces, then detail and name. The style and
                    // background spans run from 0 to the label's length, so they cover only the
                    // label.
                    StringBuilder inTaggedBuilder = new StringBuilder();
                    inTaggedBuilder.append(tagLabel);
                    inTaggedBuilder.append("  ");
                    inTaggedBuilder.append(inScopeAddress.getAddrDetail());
                    inTaggedBuilder.append(inScopeAddress.getAddrName());
                    SpannableString inTaggedText = new SpannableString(inTaggedBuilder.toString());
                    inTaggedText.setSpan(new TextAppearanceSpan(this.mContext, R.style.address_other_tag_bg), 0, tagLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inTaggedText.setSpan(new BackgroundColorSpan(this.mContext.getResources().getColor(R.color.hm_address_tag_bg)), 0, tagLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inScopeHolder.addressDetail.setText(inTaggedText);
                }
                // Status is parsed the same way, and anything unparsable counts as 0.
                int inStatus = 0;
                try {
                    inStatus = Integer.parseInt(inScopeAddress.getStatus());
                } catch (NumberFormatException unused2) {
                }
                // The edit icon is swapped for the update button.
                if (inStatus == 2) {
                    // All three texts go grey, and the update button gets a fresh listener for
                    // this position on each bind.
                    inScopeHolder.addressDetail.setTextColor(Color.parseColor("#cccccc"));
                    inScopeHolder.address.setTextColor(Color.parseColor("#cccccc"));
                    inScopeHolder.mobile.setTextColor(Color.parseColor("#cccccc"));
                    inScopeHolder.editIcon.setVisibility(View.GONE);
                    inScopeHolder.updateAddress.setVisibility(View.VISIBLE);
                    inScopeHolder.updateAddress.setOnClickListener(new AddressItemClickListener(this.mProxy, position - 1, (KAddressModel) getItem(position)));
                } else {
                    // Other statuses set the normal colours and visibilities explicitly, because a
                    // recycled view may still carry the grey state of a status-2 row.
                    inScopeHolder.addressDetail.setTextColor(Color.parseColor("#333333"));
                    inScopeHolder.address.setTextColor(Color.parseColor("#999999"));
                    inScopeHolder.mobile.setTextColor(Color.parseColor("#999999"));
                    inScopeHolder.editIcon.setVisibility(View.VISIBLE);
                    inScopeHolder.updateAddress.setVisibility(View.GONE);
                }
                return convertView;
            // Out-of-scope rows are built like in-scope rows, but they never show the
            // current-order marker.
            case OUT:
                AddressViewHolder outScopeHolder = new AddressViewHolder();
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.mContext).inflate(R.layout.hm_address_item_address, parent, false);
                    outScopeHolder.addressDetail = (TextView) convertView.findViewById(R.id.item_address_two);
                    outScopeHolder.mobile = (TextView) convertView.findViewById(R.id.item_mobile);
                    outScopeHolder.address = (TextView) convertView.findViewById(R.id.item_address_one);
                    outScopeHolder.editIcon = convertView.findViewById(R.id.ic_edit);
                    outScopeHolder.updateAddress = (TextView) convertView.findViewById(R.id.updateAddress);
                    outScopeHolder.actionView = convertView.findViewById(R.id.address_item_action);
                    convertView.setTag(outScopeHolder);
                } else {
                    outScopeHolder = (AddressViewHolder) convertView.getTag();
                }
                KAddressModel outScopeAddress = (KAddressModel) getItem(position);
                outScopeHolder.address.setText(outScopeAddress.getLinkMan());
                outScopeHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }
                        new AddressItemClickListener(OrderModifyAddressAdapter.this.mProxy, position - 1, (KAddressModel) OrderModifyAddressAdapter.this.getItem(position)).onClick(v);
                    }
                });
                outScopeHolder.actionView.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }
                        new AddressItemClickListener(OrderModifyAddressAdapter.this.mProxy, position - 1, (KAddressModel) OrderModifyAddressAdapter.this.getItem(position)).onClick(v);
                    }
                });
                outScopeHolder.mobile.setText(outScopeAddress.getLinkPhone());
                int outAddressTag = 0;
                try {
                    outAddressTag = Integer.parseInt(outScopeAddress.getAddressTag());
                } catch (NumberFormatException unused3) {
                }
                // There is no current-address check here, unlike the in-scope branch.
                if (outAddressTag == 0) {
                    outScopeHolder.addressDetail.setText(outScopeAddress.getAddrDetail() + outScopeAddress.getAddrName());
                } else {
                    if (outAddressTag == 1) {
                        tagLabel = this.mContext.getResources().getString(R.string.hm_address_home);
                    } else if (outAddressTag == 2) {
                        tagLabel = this.mContext.getResources().getString(R.string.hm_address_company);
                    } else if (outAddressTag == 3) {
                        tagLabel = this.mContext.getResources().getString(R.string.hm_address_parents_home);
                    }
                    StringBuilder outTaggedBuilder = new StringBuilder();
                    outTaggedBuilder.append(tagLabel);
                    outTaggedBuilder.append("  ");
                    outTaggedBuilder.append(outScopeAddress.getAddrDetail());
                    outTaggedBuilder.append(outScopeAddress.getAddrName());
                    SpannableString outTaggedText = new SpannableString(outTaggedBuilder.toString());
                    outTaggedText.setSpan(new TextAppearanceSpan(this.mContext, R.style.address_other_tag_bg), 0, tagLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    outTaggedText.setSpan(new BackgroundColorSpan(this.mContext.getResources().getColor(R.color.hm_address_tag_bg)), 0, tagLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    outScopeHolder.addressDetail.setText(outTaggedText);
                }
                int outStatus = 0;
                try {
                    outStatus = Integer.parseInt(outScopeAddress.getStatus());
                } catch (NumberFormatException unused4) {
                }
                // Both status branches keep out-of-scope text grey. Status only decides whether
                // the edit icon or the update button shows.
                if (outStatus == 2) {
                    outScopeHolder.addressDetail.setTextColor(Color.parseColor("#cccccc"));
                    outScopeHolder.address.setTextColor(Color.parseColor("#cccccc"));
                    outScopeHolder.mobile.setTextColor(Color.parseColor("#cccccc"));
                    outScopeHolder.editIcon.setVisibility(View.GONE);
                    outScopeHolder.updateAddress.setVisibility(View.VISIBLE);
                    outScopeHolder.updateAddress.setOnClickListener(new AddressItemClickListener(this.mProxy, position - 1, (KAddressModel) getItem(position)));
                } else {
                    outScopeHolder.addressDetail.setTextColor(Color.parseColor("#cccccc"));
                    outScopeHolder.address.setTextColor(Color.parseColor("#cccccc"));
                    outScopeHolder.mobile.setTextColor(Color.parseColor("#cccccc"));
                    outScopeHolder.editIcon.setVisibility(View.VISIBLE);
                    outScopeHolder.updateAddress.setVisibility(View.GONE);
                }
                return convertView;
            // Separator rows carry no data, so a recycled view is returned unchanged with its
            // layout's own text.
            case SEP:
                SeqViewHolder separatorHolder = new SeqViewHolder();
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.mContext).inflate(R.layout.hm_address_order_modify_seq_text2, parent, false);
                    convertView.setTag(separatorHolder);
                }
                return convertView;
            // The header row at position 0 is handled like SEP, but with its own layout.
            case SEP0:
                SeqViewHolder headerHolder = new SeqViewHolder();
                if (convertView != null) {
                    view = convertView;
                } else {
                    View headerView = LayoutInflater.from(this.mContext).inflate(R.layout.hm_address_order_modify_seq_text1, parent, false);
                    headerView.setTag(headerHolder);
                    view = headerView;
                }
                return view;
            case SEP_DISABLED:
                // This shares the SEP layout but is its own view type, so its text is set on every
                // bind. The cast requires that layout's root view to be a TextView.
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.mContext).inflate(R.layout.hm_address_order_modify_seq_text2, parent, false);
                }
                ((TextView) convertView).setText("以下地址不支持配送");
                return convertView;
            // Disabled rows show plain detail and name, all grey, with neither the edit icon nor
            // the update button.
            default:
                AddressViewHolder disabledHolder = new AddressViewHolder();
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.mContext).inflate(R.layout.hm_address_item_address, parent, false);
                    disabledHolder.addressDetail = (TextView) convertView.findViewById(R.id.item_address_two);
                    disabledHolder.mobile = (TextView) convertView.findViewById(R.id.item_mobile);
                    disabledHolder.address = (TextView) convertView.findViewById(R.id.item_address_one);
                    disabledHolder.editIcon = convertView.findViewById(R.id.ic_edit);
                    disabledHolder.updateAddress = (TextView) convertView.findViewById(R.id.updateAddress);
                    disabledHolder.actionView = convertView.findViewById(R.id.address_item_action);
                    convertView.setTag(disabledHolder);
                } else {
                    disabledHolder = (AddressViewHolder) convertView.getTag();
                }
                KAddressModel disabledAddress = (KAddressModel) getItem(position);
                disabledHolder.address.setText(disabledAddress.getLinkMan());
                disabledHolder.mobile.setText(disabledAddress.getLinkPhone());
                disabledHolder.addressDetail.setText(disabledAddress.getAddrDetail() + disabledAddress.getAddrName());
                disabledHolder.addressDetail.setTextColor(Color.parseColor("#cccccc"));
                disabledHolder.address.setTextColor(Color.parseColor("#cccccc"));
                disabledHolder.mobile.setTextColor(Color.parseColor("#cccccc"));
                disabledHolder.editIcon.setVisibility(View.GONE);
                disabledHolder.updateAddress.setVisibility(View.GONE);
                // setClickable(false) must come after clearing the listener, because
                // setOnClickListener marks the view clickable even when given null.
                disabledHolder.actionView.setOnClickListener(null);
                disabledHolder.actionView.setClickable(false);
                return convertView;
        }
    }

    /**
     * Always throws InstantReloadException with the requested name, its hash code and this class's
     * path. It has no cases to dispatch to.
     */
    public static Object ipc$super(OrderModifyAddressAdapter adapter, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/location/bussiness/choose/adapter/OrderModifyAddressAdapter"));
    }

    /**
     * Caches the views of one address row. It is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public static class AddressViewHolder {
        public TextView address;
        public View actionView;
        public TextView addressDetail;
        public View editIcon;
        public TextView mobile;
        public TextView updateAddress;
    }

    /**
     * Empty holder set as the tag of header and separator rows.
     */
    public static class SeqViewHolder {
    }
}
