/*
 * Holds the fold toggle row of the saved address list; the row's root view is a TextView whose
 * label switches between collapse and expand.
 */
package com.garroto.hippo.location.bussiness.choose.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;

/** The row that shows more saved addresses, or fewer again. */
public class FoldingButtonViewHolder extends BaseViewHolder {

    public FoldingButtonViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    /**
     * True shows the collapse label and false the expand label; the cast needs the row's root to
     * be a TextView.
     */
    public void setExpanded(boolean expanded) {
        ((TextView) itemView).setText(expanded ? R.string.hm_address_collapse : R.string.hm_address_expand);
    }
}
