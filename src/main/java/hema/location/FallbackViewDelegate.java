/*
 * Gives each row of an unhandled type a bare View, made from the parent's context with no layout
 * params of its own, and binds nothing to it.
 */
package hema.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garroto.hippo.location.bussiness.choose.adapter.base.AddressViewDelegate;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;

/** A row of a type no delegate draws: an empty view. */
public class FallbackViewDelegate extends AddressViewDelegate {

    public FallbackViewDelegate(Context context, BaseAdapter<BaseViewHolder> adapter) {
        super(context, adapter);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on to the holder, so the row still carries its type.
        return new BaseViewHolder(new View(parent.getContext()), viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }
}
