/*
 * A LinearLayoutManager used as is: the one-argument constructor gives a vertical, non-reversed
 * layout, and nothing is overridden.
 */
package com.garroto.hippo.order.listUltron;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The order list's vertical layout manager. */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }
}
