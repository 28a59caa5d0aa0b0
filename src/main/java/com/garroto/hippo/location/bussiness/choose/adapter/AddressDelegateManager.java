/*
 * Routes view creation and binding for an address list to per-type delegates keyed by integer
 * view-type codes. The constructor registers one delegate per code, all sharing one context and
 * BaseAdapter. bindViewHolder picks a delegate by view type to build a holder. createViewHolder
 * looks up the adapter's item at a position and binds through the delegate for that item's code.
 * When $ipChange is set, both methods forward to its ipc$dispatch and skip their own bodies.
 */
package com.garroto.hippo.location.bussiness.choose.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.location.bussiness.choose.adapter.base.AddressViewDelegate;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;

import hema.location.Result2;
import hema.location.FallbackViewDelegate;
import hema.location.FoldingButtonAdapter;
import hema.location.HeaderAdapter;
import hema.location.LocateStatusAdapter;
import hema.location.MyAddressListAdapter;
import hema.location.NearAddressAdapter;
import hema.location.NearbyPoiAdapter;
import hema.location.UnLoginAdapter;

public class AddressDelegateManager {
    public static transient volatile IpChange $ipChange;
    /**
     * Maps view-type code to delegate. It is filled once in the constructor and only read
     * afterwards.
     */
    public SparseArray<AddressViewDelegate> delegates = new SparseArray<>();
    public BaseAdapter<BaseViewHolder> adapter;

    public AddressDelegateManager(Context context, BaseAdapter<BaseViewHolder> adapter) {
        this.adapter = adapter;
        // Codes 10000 to 10006 each get their own delegate. Insertion order does not matter to a
        // SparseArray, so 10004 going in before 10003 changes nothing.
        this.delegates.put(10000, new HeaderAdapter(context, adapter));
        this.delegates.put(10001, new UnLoginAdapter(context, adapter));
        this.delegates.put(10002, new MyAddressListAdapter(context, adapter));
        this.delegates.put(10004, new LocateStatusAdapter(context, adapter));
        this.delegates.put(10003, new NearbyPoiAdapter(context, adapter));
        this.delegates.put(10005, new NearAddressAdapter(context, adapter));
        this.delegates.put(10006, new FoldingButtonAdapter(context, adapter));
    }

    public BaseViewHolder bindViewHolder(ViewGroup parent, int viewType) {
        AddressViewDelegate delegate;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (BaseViewHolder) ipChange.ipc$dispatch("8f6f0eca", new Object[]{this, parent, new Integer(viewType)});
        }
        AddressViewDelegate registered = this.delegates.get(viewType);
        // An unregistered view type still gets a holder, from a new FallbackViewDelegate that is
        // built on each such call rather than cached.
        if (registered == null) {
            delegate = new FallbackViewDelegate(parent.getContext(), this.adapter);
        } else {
            delegate = registered;
        }
        return delegate.onCreateViewHolder(parent, viewType);
    }

    public void createViewHolder(BaseViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("3c71506b", new Object[]{this, holder, new Integer(position)});
            return;
        }
        Result2 data = this.adapter.getItems().get(position);
        // The position is stored on the item before binding, so the delegate can read it from the
        // item.
        data.extra = position;
        // The delegate is chosen by the item's code, not by the holder's view type. If no delegate
        // is registered for that code, the holder is left unbound.
        AddressViewDelegate delegate = this.delegates.get(data.code);
        if (delegate != null) {
            delegate.onBindViewHolder(holder, position);
        }
    }
}
