/*
 * Flattens the address picker into the one items list that the RecyclerView reads. The first
 * section is a my-address header with a loading row or saved addresses and an optional expand row.
 * The second is a nearby section with a header, a locating row, at most one nearby poi and a
 * footer. Each setter refills its own source list (emptyItems, addressItems, nearbyItems), calls
 * rebuildItems to regenerate items, then reports the difference as change, insert or remove
 * notices computed from the old and new counts. Expand and collapse instead splice the hidden
 * addresses into items directly, and row creation and binding are forwarded to an
 * AddressDelegateManager given this adapter.
 */
package com.garroto.hippo.location.bussiness.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.view.AddressChooseView;

import hema.location.AppContextHolder;
import hema.location.SpmTracker;
import hema.location.Result2;
import hema.location.ActivityStack;
import hema.location.CollectionUtils;
import hema.location.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * 我的位置的列表，会展示收藏地址、自动定位地址、我附近
 */
public class MyAddressAdapter extends BaseAdapter {

    private final AddressDelegateManager delegate;
    /**
     * Holds the single loading row while the address section is loading; when it is non-empty the
     * my-address header is shown even with no addresses.
     */
    private List<Result2> emptyItems;
    private List<Result2> addressItems;
    private List<Result2> nearbyItems;
    /**
     * Flattened rows in display order, regenerated by rebuildItems and spliced by expand and
     * collapse; every position-based override reads it.
     */
    private List<Result2> items;
    private AddressChooseView.AddressViewListener chooseListener;
    //我的地址标题
    private Result2 myAddressHeader;
    //我的附近的标题
    private Result2 nearbyHeader;
    //定位inflate
    private Result2 locatingItem;
    //展开、收起的footer
    private Result2<Boolean> expandItem;
    private Result2 footerItem;
    //标记定位是否有效
    private boolean locatingShown;
    private boolean expanded;
    /**
     * Number of addresses shown while collapsed; the expand row appears only when there are more
     * addresses than this.
     */
    private int collapsedLimit;
    /**
     * Addresses to highlight, replaced on each setAddressList call; null means nothing is
     * highlighted.
     */
    private Set<String> selectedKeys;

    public MyAddressAdapter(Context context, int limit, AddressChooseView.AddressViewListener listener) {
        delegate = new AddressDelegateManager(context, this);
        emptyItems = new ArrayList<>();
        addressItems = new ArrayList<>();
        nearbyItems = new ArrayList<>();
        items = new ArrayList<>();

        chooseListener = listener;
        myAddressHeader = new Result2<>(10000,
                AppContextHolder.getContext().getString(R.string.hm_address_location_my_address));
        nearbyHeader = new Result2<>(10000,
                AppContextHolder.getContext().getString(R.string.hm_address_nearby_address));
        locatingItem = new Result2(10004, "locating");
        footerItem = new Result2(10005);
        // Its value mirrors expanded, which is false at construction, and is kept in step by
        // expand and collapse.
        expandItem = new Result2(10006, expanded);
        collapsedLimit = limit;
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate.bindViewHolder(parent, viewType);
    }

    public void bindItemViewHolder(@NonNull BaseViewHolder holder, int position) {
        delegate.createViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's Result2 code is its view type: 10000 both headers, 10001 loading, 10002
        // address, 10003 nearby poi, 10004 locating, 10005 footer, 10006 expand.
        return items.get(position).code;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever rows are inserted or removed above it.
        return position;
    }

    @Override
    public Result2 getItem(int position) {
        return CollectionUtils.get(items, position);
    }

    @Override
    public List<Result2> getItems() {
        return items;
    }

    @Override
    public int indexOfItem(Result2 item) {
        // Returns the index inside the row's own section list, not its position in items, so the
        // first address gives 0 although it sits below the header; null and other codes give -1.
        int code = item == null ? -1 : item.code;
        // 10002: address item, 10003: nearby poi item
        if (code == 10002) {
            return addressItems.indexOf(item);
        } else if (code == 10003) {
            return nearbyItems.indexOf(item);
        } else {
            return -1;
        }
    }

    public AddressChooseView.AddressViewListener getChooseListener() {
        return chooseListener;
    }

    public boolean isHighlighted(String address) {
        return address != null && selectedKeys != null && selectedKeys.contains(address);
    }

    /**
     * 展示定位
     */
    public void showLocatingItem() {
        if (locatingShown) {
            return;
        }
        locatingShown = true;
        // indexOf gives -1 when the nearby section is not built, making positionStart 0; the flag
        // is already set, so the next rebuildItems includes the row.
        int positionStart = items.indexOf(nearbyHeader) + 1;
        if (positionStart <= 0) {
            return;
        }
        items.add(positionStart, locatingItem);
        notifyItemInserted(positionStart);
    }

    /**
     * 判断定位是否完成
     */
    public boolean isLocated() {
        // The value is "located" only after setNearbyPois got no pois; with pois it holds the
        // first KPoi, so this returns false then.
        return locatingItem != null && locatingItem.value instanceof String && TextUtils.equals((String) locatingItem.value, "located");
    }

    /**
     * 正在定位
     */
    public void setLocating() {
        if (locatingItem != null) {
            int index = items.indexOf(locatingItem);
            // Reset to "locating" before the rebind so the row is redrawn in that state.
            locatingItem.value = "locating";
            notifyItemChanged(index);
        }
    }

    /**
     * 设置我的地址区域loading
     */
    public void showLoading() {
        // With no header yet, indexOf is -1 and rows go in at 0, where the header lands. Example:
        // an empty list gains header and loading, so two rows are inserted at 0.
        int positionStart = items.indexOf(myAddressHeader) + 1;
        int itemCount = getItemCount();
        emptyItems.clear();
        // Each call clears the old loading row and adds a fresh one.
        Result2 loadingItem = new Result2(10001);
        emptyItems.add(loadingItem);
        rebuildItems();
        // New rows (the loading row, and the header before it when it was not there) go in at
        // positionStart; a loading row that was there already is replaced in place.
        int added = getItemCount() - itemCount;
        if (added > 0) {
            notifyItemRangeInserted(positionStart, added);
        } else {
            notifyItemChanged(positionStart);
        }
    }

    /**
     * 取消loading
     */
    public void hideLoading() {
        if (CollectionUtils.isNotEmpty(emptyItems)) {
            int itemCount = getItemCount();
            emptyItems.clear();
            rebuildItems();
            // The loading row goes from under the header, and the header with it (from 0) when no
            // address is left.
            int positionStart = items.indexOf(myAddressHeader) + 1;
            // Example: header and loading alone give 2 old rows and 0 new; indexOf is then -1, so
            // two rows are removed from 0.
            notifyItemRangeRemoved(positionStart, itemCount - getItemCount());
        }
    }

    public void setAddressList(List<KAddressModel> addresses, Set<String> selectedKeys) {
        this.selectedKeys = selectedKeys;
        if (CollectionUtils.isNotEmpty(addresses)) {
            // Clearing the loading row first lets hideLoading report its removal before itemCount
            // below is read.
            hideLoading();
        }
        int itemCount = getItemCount();
        addressItems.clear();
        if (!CollectionUtils.isEmpty(addresses)) {
            addressItems.addAll(StreamSupport.stream(addresses).map(new Function<KAddressModel, Result2>() {
                @Override
                public Result2 apply(KAddressModel addressModel) {
                    return new Result2(10002, addressModel);
                }
            }).collect(Collectors.toList()));
        }
        rebuildItems();
        // The address rows head the list, so the nearby rows below move with them (and come in on
        // the first build): rows both lists have are changed, the rest inserted or removed at the end.
        notifyRowsFrom(0, itemCount);
    }

    /**
     * 设置我的位置
     */
    public void setNearbyPois(List<KPoi> pois) {
        // Example: five pois put the first into the locating row and only the second into
        // nearbyItems, since the sublist stops at index 2.
        int total = CollectionUtils.size(pois);
        KPoi locationPoi = CollectionUtils.getFirst(pois);
        if (locatingItem != null) {
            // With no pois the row is marked done with "located"; otherwise it carries the first
            // poi.
            locatingItem.value = total <= 0 ? "located" : locationPoi;
        }
        int itemCount = getItemCount();
        nearbyItems.clear();
        if (total > 1) {
            nearbyItems.addAll(StreamSupport.stream(pois.subList(1, Math.min(pois.size(), 2)))
                    .map(new Function<KPoi, Result2>() {
                        @Override
                        public Result2 apply(KPoi poi) {
                            return new Result2(10003, poi);
                        }
                    }).collect(Collectors.toList()));
        }
        rebuildItems();
        // The nearby section (header, locating row, nearby pois, footer) ends the list, after the
        // my-address rows: rows both lists have are changed, and the rest are inserted or removed
        // at the end.
        int positionStart = items.indexOf(nearbyHeader);
        // Without a nearby section the changes start at the new end, so only removal of the old
        // trailing rows is reported.
        notifyRowsFrom(positionStart < 0 ? getItemCount() : positionStart, itemCount);
    }

    /**
     * Reports a rebuild that kept the rows before positionStart: the rows from there that both the
     * old list (oldCount rows) and the new one have are changed, the rest inserted or removed at the end.
     */
    private void notifyRowsFrom(int positionStart, int oldCount) {
        // Example: positionStart 3, 6 old rows and 8 new change rows 3 to 5 and insert 6 and 7;
        // with 8 old and 6 new, rows 3 to 5 change and 6 and 7 are removed.
        notifyItemRangeChanged(positionStart, Math.min(oldCount, getItemCount()) - positionStart);
        if (getItemCount() > oldCount) {
            notifyItemRangeInserted(oldCount, getItemCount() - oldCount);
        } else if (getItemCount() < oldCount) {
            notifyItemRangeRemoved(getItemCount(), oldCount - getItemCount());
        }
    }

    public void toggleExpand() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
        // Reports the state after toggling: "retract" when the list is now expanded, "expand" when
        // it is collapsed.
        SpmTracker.forActivity(ActivityStack.getTopActivity())
                .setPageName("SelectSite").setControlId("ChooseAddr_Expand").
                setSpmSite("a211289.9783951").setSpmModule("address")
                .setSpmPosition(expanded ? "retract" : "expand").commit(false);
    }

    private void rebuildItems() {
        // Order is fixed: header when loading or addresses exist, the loading row, addresses
        // capped at collapsedLimit unless expanded, and the expand row only when addresses exceed
        // the limit.
        items.clear();

        if (CollectionUtils.isNotEmpty(emptyItems) ||
                CollectionUtils.isNotEmpty(addressItems)) {
            items.add(myAddressHeader);
        }
        items.addAll(emptyItems);
        if (!CollectionUtils.isEmpty(addressItems)) {
            if (addressItems.size() > collapsedLimit) {
                if (expanded) {
                    items.addAll(addressItems);
                } else {
                    items.addAll(addressItems.subList(0, collapsedLimit));
                }
                items.add(expandItem);
            } else {
                items.addAll(addressItems);
            }
        }
        // && binds tighter than ||, so the nearby section shows when the listener allows
        // relocating after a failed locate, or whenever there is a nearby poi, even with no
        // listener.
        if (chooseListener != null && chooseListener.allowReLocateOnLocateFail() ||
                !CollectionUtils.isEmpty(nearbyItems)) {

            items.add(nearbyHeader);
            if (locatingShown) {
                items.add(locatingItem);
            }
            items.addAll(nearbyItems);
            items.add(footerItem);

        }
    }

    private void expand() {
        if (expanded) {
            return;
        }
        // The flag and the expand row value change before the count check, so they flip even when
        // there is nothing to insert.
        expandItem.value = expanded = true;
        int offset = (CollectionUtils.isNotEmpty(emptyItems) || CollectionUtils.isNotEmpty(addressItems)) ? 1 : 0;
        // The expand row's position while collapsed: loading rows, header, then the visible
        // addresses. Example: no loading, limit 3 and 5 addresses give 4, and 2 rows go in at 4
        // and 5.
        int positionStart = emptyItems.size() + offset + collapsedLimit;
        int itemCount = addressItems.size() - collapsedLimit;
        if (itemCount <= 0) {
            return;
        }
        List<Result2> insertList = addressItems.subList(collapsedLimit, addressItems.size());
        items.addAll(positionStart, insertList);
        notifyItemRangeInserted(positionStart, itemCount);
        // The last visible address and the expand row, now pushed to positionStart + itemCount,
        // are rebound for the new state.
        if (positionStart > 0) {
            notifyItemChanged(positionStart - 1);
        }
        notifyItemChanged(positionStart + itemCount);
    }

    private void collapse() {
        if (!expanded) {
            return;
        }
        expandItem.value = expanded = false;
        int index = (CollectionUtils.isNotEmpty(emptyItems) || CollectionUtils.isNotEmpty(addressItems)) ? 1 : 0;
        // Same position as in expand: the hidden addresses start here, and once they are removed
        // the expand row moves back to it, hence the change notice at positionStart.
        int positionStart = emptyItems.size() + index + collapsedLimit;
        int itemCount = addressItems.size() - collapsedLimit;
        if (itemCount <= 0) {
            return;
        }
        // Removing at one index repeatedly shifts each following row into place, taking out
        // itemCount consecutive rows.
        for (int i = 0; i < itemCount; i++) {
            items.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
        notifyItemChanged(positionStart);
    }
}
