/*
 * Feeds a RecyclerView with a flat list of address rows, separator text rows mixed into the same
 * list, and an optional header view at position 0. Callers pass the data through
 * setAddressesWithSelection (or setAddresses), which copies the list, finds the preselected
 * address by id and records the selectable limit and the index where disabled rows begin;
 * setDisabledIds adds a block list by id. getItemViewType, getItem and isDisabledPosition all
 * shift positions by one when a header view is present, and AddressViewHolder.bind reads this
 * shared state to style each row. Clicks, long clicks, edit taps and exposure events all go to the
 * AddressPageContracts.PageView given to the constructor. Most methods first forward to the static
 * $ipChange hook when one is installed and then skip their own body.
 */
package com.garroto.hippo.location.bussiness.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.common.ui.HMShadowLayout;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.location.bussiness.mine.MyAddressActivity;

import hema.location.AddressPageContracts;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ItemFilter;
import hema.location.TextAddressModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class AvailableAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Hook checked at the top of most methods; when it is non-null the call is handed to its
     * ipc$dispatch with the receiver and arguments packed into an Object array, and the local body
     * does not run.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * View type returned for position 0 when a header view is present; it keeps the int default of
     * 0, so it never collides with addressType (2) or separatorType (3).
     */
    private int headerType;
    private View headerView;
    private Context context;
    private KAddressModel selectedAddress;
    /**
     * Returned by getItemViewType when no model is found at a position; onCreateViewHolder has no
     * branch for it, so it falls through to a separator holder.
     */
    private int emptyType = -1;
    /**
     * Index into the addresses list (header not counted) from which rows are treated as disabled;
     * for example, with disabledStart 3 the fourth list entry and everything after it cannot be
     * clicked.
     */
    private int disabledStart;
    /**
     * Ids of addresses that are shown greyed out and without actions, whatever their position; may
     * be null, which isDisabledId treats as an empty set.
     */
    private Set<String> disabledIds;
    private static final int addressType = 2;
    private static final int separatorType = 3;
    /**
     * Positions below this value are reported to the listener as selectable; the comparison is
     * made against the raw adapter position passed to each callback.
     */
    private int selectableLimit;
    /**
     * Holds both real addresses and TextAddressModel separator entries, in display order; the
     * adapter owns this list and refills it in place rather than keeping the caller's list.
     */
    private List<KAddressModel> addresses = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Receives every user interaction and exposure event; each call site checks it for null first,
     * so a null page view only silences callbacks.
     */
    private AddressPageContracts.PageView listener;

    public AvailableAddressAdapter(Context context, AddressPageContracts.PageView pageView) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = pageView;
    }

    /**
     * Convenience entry that loads data with no preselected address; selectedAddress is set to
     * nothing new here, because the selection lookup is skipped when the id is null.
     */
    public void setAddresses(List<KAddressModel> list, int limit, int disabledStart) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1a6e9779", new Object[]{this, list, new Integer(limit), new Integer(disabledStart)});
            return;
        }
        setAddressesWithSelection(null, list, limit, disabledStart);
    }

    /**
     * Replaces the shown data, updates the selection, the selectable limit and the disabled start,
     * then redraws the whole list.
     */
    public void setAddressesWithSelection(String selectedId, List<KAddressModel> list, int limit, int disabledStart) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ffffd8c3",
                               new Object[]{this, selectedId, list, new Integer(limit), new Integer(disabledStart)});
            return;
        }
        // Clearing before copying means a null list leaves the adapter empty instead of keeping
        // old rows.
        addresses.clear();
        if (list != null) {
            addresses.addAll(list);
        }
        // The lookup only runs when both the list and the id are non-empty, so an empty id keeps
        // the previous selectedAddress rather than clearing it.
        if (CollectionUtils.isNotEmpty(list) && !TextUtils.isEmpty(selectedId)) {
            selectedAddress = (KAddressModel) StreamSupport.stream(list)
                               .filter(new ItemFilter() {
                                   public static transient volatile IpChange $ipChange;

                                   @Override
                                   public boolean test(Object address) {
                                       IpChange ipc$super = $ipChange;
                                       if (ipc$super != null && ipc$super instanceof IpChange) {
                                           return (Boolean) ipc$super.ipc$dispatch("5a0eabb9", new Object[]{this, address});
                                       }
                                       return matches((KAddressModel) address);
                                   }

                                   public boolean matches(KAddressModel address) {
                                       IpChange ipChange1 = $ipChange;
                                       if (ipChange1 != null && ipChange1 instanceof IpChange) {
                                           return (Boolean) ipChange1.ipc$dispatch("a058513e", new Object[]{this, address});
                                       }
                                       // The id is converted with String.valueOf before comparing,
                                       // so a null id becomes the text "null" instead of failing;
                                       // findAny then returns one match, or null when no address
                                       // carries the id.
                                       return TextUtils.equals(String.valueOf(address.getAddreid()), selectedId);
                                   }
                               })
                               .findAny()
                               .orElse(null);
        }
        // Both values are stored before notifyDataSetChanged so the rebind that follows sees the
        // new limit and start.
        selectableLimit = limit;
        this.disabledStart = disabledStart;
        // A full refresh is used because the list contents, the selection and the disabled range
        // can all change in one call.
        notifyDataSetChanged();
    }

    /**
     * Only stores the set; no refresh is triggered, so it must be called before
     * setAddressesWithSelection (or be followed by a refresh) for rows to pick it up.
     */
    public void setDisabledIds(Set<String> disabledIds) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("64b95557", new Object[]{this, disabledIds});
            return;
        }
        this.disabledIds = disabledIds;
    }

    /**
     * Checks whether the given address id is in the disabled set.
     *
     * @param addressId the address id to check, may be null
     * @return true if the id is non-null and present in the disabled ids set
     */
    public boolean isDisabledId(String addressId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{this, addressId});
        }
        return addressId != null && disabledIds != null && disabledIds.contains(addressId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("9e3c0169", new Object[]{this, parent, new Integer(viewType)});
        }

        // The header holder wraps the stored headerView itself instead of inflating a layout.
        if (viewType == headerType) return new HeaderViewHolder2(headerView);
        // Only addressType gets the address layout; every other type, including emptyType, gets
        // the separator text layout.
        return viewType == addressType ?
               new AddressViewHolder(inflater.inflate(R.layout.hm_address_item_address, parent, false), viewType) :
               new SeparatorViewHolder(inflater.inflate(R.layout.hm_address_widget_sep_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("aa17accb", new Object[]{this, holder, new Integer(position)});
            return;
        }
        // Dispatch is by holder class rather than view type; a separator row casts its model to
        // TextAddressModel to read the label text.
        if (holder instanceof AddressViewHolder) {
            ((AddressViewHolder) holder).bind(position, (KAddressModel) getItem(position));
        } else if (holder instanceof SeparatorViewHolder) {
            ((SeparatorViewHolder) holder).setText(((TextAddressModel) getItem(position)).getText());
        }
    }

    @Override
    public int getItemViewType(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("65c98627", new Object[]{this, new Integer(position)})).intValue();
        }
        // With a header, position 0 is the header and every later position maps to list index
        // position - 1; for example, adapter position 3 reads addresses[2].
        if (headerView != null) {
            if (position == 0) return headerType;
            position--;
        }
        // Separator entries are checked with instanceof before the address fallback, because they
        // sit in the same KAddressModel list.
        KAddressModel addressModel = CollectionUtils.get(addresses, position);
        if (addressModel == null) {
            return emptyType;
        } else if (addressModel instanceof TextAddressModel) {
            return separatorType;
        } else {
            return addressType;
        }
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
        }
        // One extra row is counted for the header; for example, a header plus 5 entries gives 6.
        return (headerView == null ? 0 : 1) + CollectionUtils.size(addresses);
    }

    public Object getItem(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("9da1ccf7", new Object[]{this, new Integer(position)});
        }
        // Returns a model from the list after removing the header offset; callers cast the result
        // to KAddressModel or TextAddressModel depending on the row.
        return CollectionUtils.get(addresses, position - (headerView == null ? 0 : 1));
    }

    private boolean isDisabledPosition(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("a9d66c3e", new Object[]{this, new Integer(position)});
        }
        // Converts the adapter position to a list index before comparing with disabledStart; with
        // a header and disabledStart 2, adapter position 3 gives index 2 and is disabled.
        position -= headerView == null ? 0 : 1;
        return position >= disabledStart;
    }

    /**
     * Inner class so it can read the adapter's listener, selection, limits and getItem; it is
     * reused across rows, so bind resets every view state it touches.
     */
    public final class AddressViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;
        private TextView detailText;
        private ViewGroup actionContainer;
        private TextView phoneText;
        private TextView nameText; // 姓名
        private View editIcon;
        private View indicatorView;
        private TextView updateButton;
        private View bottomLine;//底部分割线

        public AddressViewHolder(View itemView, int type) {
            super(itemView);
            detailText = itemView.findViewById(R.id.item_address_two);
            actionContainer = itemView.findViewById(R.id.address_item_action);
            phoneText = itemView.findViewById(R.id.item_mobile);
            nameText = itemView.findViewById(R.id.item_address_one);
            editIcon = itemView.findViewById(R.id.ic_edit);
            indicatorView = itemView.findViewById(R.id.indicator);
            updateButton = itemView.findViewById(R.id.updateAddress);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            // These constructor listeners are replaced on every bind by
            // onItemClick/onItemLongClick or by the disabled-id handlers, so they only act if a
            // click arrives before the first bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange1 = $ipChange;
                    if (ipChange1 != null && ipChange1 instanceof IpChange) {
                        ipChange1.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                        return;
                    }
                    // The row position comes from the view tag set in bind rather than from the
                    // holder, so it reflects the position of the last bind.
                    if (v.getTag() instanceof Integer && listener != null) {
                        final int index = (Integer) v.getTag();
                        final KAddressModel address = (KAddressModel) getItem(index);
                        if (isDisabledPosition(index)) return;
                        // The second argument tells the page whether this row falls inside the
                        // selectable range; with selectableLimit 3, index 2 passes true and index
                        // 3 passes false.
                        listener.onAddressItemClick(index, index < selectableLimit, address);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public boolean onLongClick(View v) {
                    IpChange ipChange1 = $ipChange;
                    if (ipChange1 != null && ipChange1 instanceof IpChange) {
                        return (Boolean) ipChange1.ipc$dispatch("7edba102", new Object[]{this, v});
                    }
                    if (v.getTag() instanceof Integer && listener != null) {
                        final int index = (Integer) v.getTag();
                        final KAddressModel address = (KAddressModel) getItem(index);
                        // Disabled positions consume the long click here without notifying the
                        // listener.
                        if (isDisabledPosition(index)) return true;
                        listener.onAddressItemLongClick(index, index < selectableLimit, address);
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Fills one address row and sets its colours, visibility, listeners and corner radius; the
         * later steps override the earlier ones, so the order matters.
         */
        public void bind(final int position, final KAddressModel address) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("83335fad", new Object[]{this, new Integer(position), address});
                return;
            }
            // Stored so the click handlers can find the position and model from the clicked view
            // alone.
            itemView.setTag(position);
            // 收货人姓名
            nameText.setText(address.getLinkMan());
            // 修改按钮
            editIcon.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange1 = $ipChange;
                    if (ipChange1 != null && ipChange1 instanceof IpChange) {
                        ipChange1.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                        return;
                    }
                    if (listener != null) {
                        listener.onEditAddressClick(position, position < selectableLimit, address);
                    }
                }
            });
            //收货人电话
            phoneText.setText(address.getLinkPhone());
            //收货地址
            int type = 0;
            // A tag that is missing or not numeric leaves type at 0 and shows the plain address.
            try {
                type = Integer.parseInt(address.getAddressTag());
            } catch (NumberFormatException e) {

            }
            String label = "";
            // Plain rows concatenate detail and name with no separator; for example, detail
            // "Building 3" and name "Park Road" appear as "Building 3Park Road".
            if (type == 0) {
                detailText.setText(address.getAddrDetail() + address.getAddrName());
            } else {
                switch (type) {
                    case 1:
                        label = context.getResources().getString(R.string.hm_address_home);
                        break;
                    case 2:
                        label = context.getResources().getString(R.string.hm_address_company);
                        break;
                    case 3:
                        label = context.getResources().getString(R.string.hm_address_parents_home);
                        break;
                }
                // The label is followed by two spaces; a non-zero tag other than 1, 2 or 3 keeps
                // the empty label, so the text starts with the two spaces and the spans below
                // cover nothing.
                SpannableString spStr = new SpannableString(label + "  " + address.getAddrDetail() + address.getAddrName());
                // Both spans cover only the label characters, 0 to label.length(), so for tag 2
                // only the company word gets the tag style and background.
                spStr.setSpan(new TextAppearanceSpan(context, R.style.address_other_tag_bg), 0, label.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//外框颜色
                spStr.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.hm_address_tag_bg)), 0,
                        label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//内框颜色
                detailText.setText(spStr);
            }
            // 待更新地址
            int status = 0;
            try {
                status = Integer.parseInt(address.getStatus());
            } catch (NumberFormatException ignored) {
            }
            // Status 2 marks an address waiting for an update: text is greyed, the edit icon is
            // swapped for the update button, and the selection indicator is hidden.
            if (status == 2) {
                detailText.setTextColor(Color.parseColor("#cccccc"));
                nameText.setTextColor(Color.parseColor("#cccccc"));
                phoneText.setTextColor(Color.parseColor("#cccccc"));

                editIcon.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                updateButton.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange ipChange1 = $ipChange;
                        if (ipChange1 != null && ipChange1 instanceof IpChange) {
                            ipChange1.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }
                        if (listener != null) {
                            listener.onEditAddressClick(position, position < selectableLimit, address);
                        }
                    }
                });
                if (listener != null) {
                    listener.trackUpdateButtonExposure(updateButton, position, position < selectableLimit, address);
                }

                indicatorView.setVisibility(View.GONE);
            } else {
                // In the normal state the detail line is dark, and grey only past disabledStart;
                // name and phone are always grey here.
                detailText.setTextColor(
                        isDisabledPosition(position) ? Color.parseColor("#999999") : Color.parseColor("#333333"));
                nameText.setTextColor(Color.parseColor("#999999"));
                phoneText.setTextColor(Color.parseColor("#999999"));

                // The edit icon appears only when the row is hosted in MyAddressActivity.
                editIcon.setVisibility(editIcon.getContext() instanceof MyAddressActivity ? View.VISIBLE : View.GONE);
                updateButton.setVisibility(View.GONE);

                // The check mark shows when this row's id equals the preselected address id and
                // the row is not inside MyAddressActivity.
                indicatorView.setVisibility(
                        selectedAddress != null && TextUtils.equals(address.getAddreid(), selectedAddress.getAddreid()) && !(
                                editIcon.getContext() instanceof MyAddressActivity) ? View.VISIBLE : View.GONE);

            }
            // Exposure is reported with a 1-based index, so adapter position 0 is sent as "1".
            if (listener != null) {
                listener.trackAddressItemExposure(String.valueOf(position + 1), nameText, position < selectableLimit,
                        address);
            }
            // Runs after the status branch so a blocked id overrides any colours and buttons set
            // above, including the update button for status 2.
            if (isDisabledId(address.getAddreid())) {
                // 不可点击，不可修改
                int disabledColor = Color.parseColor("#9B9B9B");
                detailText.setTextColor(disabledColor);
                nameText.setTextColor(disabledColor);
                phoneText.setTextColor(disabledColor);
                editIcon.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
                indicatorView.setVisibility(View.GONE);
                actionContainer.setVisibility(View.GONE);

                itemView.setOnClickListener(null);
                // Long presses on a blocked id still reach the listener, always with the
                // selectable flag set to true, while plain clicks are removed.
                itemView.setOnLongClickListener(v -> onLongClickAt(position, address, v));
            } else {
                // Rows past disabledStart keep their text but lose the action container.
                actionContainer.setVisibility(isDisabledPosition(position) ? View.GONE : View.VISIBLE);

                // Method references replace the constructor listeners so clicks and long clicks
                // use the checks in onItemClick and onItemLongClick.
                itemView.setOnClickListener(this::onItemClick);
                itemView.setOnLongClickListener(this::onItemLongClick);
            }

            // Hide divider if this is the last address item
            // or if the next item is a separator
            bottomLine.setVisibility(
                    (position == getItemCount() - 1 || getItem(position + 1) instanceof TextAddressModel) ? View.GONE
                            : View.VISIBLE);

            if (itemView instanceof HMShadowLayout) {
                // Rows whose neighbour is not an address (a header, a separator or no model) get
                // 9dp corners on that side, so a run of consecutive addresses draws as one rounded
                // card.
                final int topRadius =
                        AvailableAddressAdapter.this.getItemViewType(position - 1) != addressType ? DensityUtils.dp2px(9.0f) : 0;
                final int bottomRadius =
                        AvailableAddressAdapter.this.getItemViewType(position + 1) != addressType ? DensityUtils.dp2px(9.0f) : 0;
                ((HMShadowLayout) itemView).setSpecialCorner(topRadius, topRadius, bottomRadius, bottomRadius);
            }
        }

        /**
         * Long-press handler for blocked ids; it always consumes the event and reports the row as
         * selectable.
         */
        private boolean onLongClickAt(int position, KAddressModel addressModel, View v) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Boolean) ipChange.ipc$dispatch("d296d809",
                                                       new Object[]{this, new Integer(position), addressModel, v});
            }
            if (listener != null) {
                listener.onAddressItemLongClick(position, true, addressModel);
            }
            return true;
        }

        /**
         * Reads the position from the view tag and ignores clicks on disabled positions before
         * notifying the listener.
         */
        private void onItemClick(View v) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("91037249", new Object[]{this, v});
                return;
            }
            if (v.getTag() instanceof Integer && listener != null) {
                final int index = (Integer) v.getTag();
                final KAddressModel address = (KAddressModel) getItem(index);
                if (isDisabledPosition(index)) return;
                listener.onAddressItemClick(index, index < selectableLimit, address);
            }
        }

        private boolean onItemLongClick(View v) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Boolean) ipChange.ipc$dispatch("9501e36e", new Object[]{this, v});
            }
            if (v.getTag() instanceof Integer && listener != null) {
                final int index = (Integer) v.getTag();
                final KAddressModel address = (KAddressModel) getItem(index);
                // Unlike the constructor version, a disabled position returns false here, leaving
                // the long press unconsumed.
                if (isDisabledPosition(index)) return false;
                listener.onAddressItemLongClick(index, index < selectableLimit, address);
                return true;
            }
            return false;
        }
    }

    /**
     * Holder for separator rows; the inflated root view itself is used as the TextView.
     */
    public static final class SeparatorViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Casts itemView directly, so the separator layout's root must be a TextView.
         */
        public void setText(CharSequence text) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("638f990c", new Object[]{this, text});
                return;
            }
            ((TextView) itemView).setText(text);
        }
    }

    /**
     * Plain holder that wraps the header view with no binding step.
     */
    public static final class HeaderViewHolder2 extends RecyclerView.ViewHolder {
        public HeaderViewHolder2(View itemView) {
            super(itemView);
        }
    }
}
