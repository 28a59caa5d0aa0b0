package com.garroto.hippo.order.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The vertical layout manager of the order search results. */
public class HMInternalLinearLayoutManager extends LinearLayoutManager {
    public HMInternalLinearLayoutManager(Context context) {
        super(context);
    }
}
