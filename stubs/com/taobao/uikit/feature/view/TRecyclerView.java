// Stand-in for the uikit RecyclerView subclass: a plain RecyclerView.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TRecyclerView extends RecyclerView {

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
