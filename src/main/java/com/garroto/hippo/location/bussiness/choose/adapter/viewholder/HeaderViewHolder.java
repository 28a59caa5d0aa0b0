/*
 * Draws a section title row of the address choice list by writing an item's value, as text, into
 * the row's root TextView.
 */
package com.garroto.hippo.location.bussiness.choose.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;

import hema.location.Result2;

/** A section title of the address choice list (my addresses, nearby). */
public class HeaderViewHolder extends BaseViewHolder {

    public HeaderViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    /**
     * A null item or a null value gives an empty title; any other value goes through
     * String.valueOf, so a number shows as its digits.
     */
    public void bind(Result2 item) {
        ((TextView) itemView).setText(item == null || item.value == null ? "" : String.valueOf(item.value));
    }
}
