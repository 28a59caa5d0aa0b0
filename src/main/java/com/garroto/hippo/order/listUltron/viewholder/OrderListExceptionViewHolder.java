package com.garroto.hippo.order.listUltron.viewholder;

import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.garroto.hippo.dx.recycle.BaseViewHolder;

import hema.location.OrderListExceptionItem;

/** A row of the exception filter: its key, checked when selected; a tap asks the page to load again. */
public class OrderListExceptionViewHolder extends BaseViewHolder<OrderListExceptionItem> {

    public OrderListExceptionViewHolder(ViewGroup parent) {
        super(new CheckedTextView(parent.getContext()));
    }

    @Override
    public void bind(final OrderListExceptionItem item, int position) {
        CheckedTextView view = (CheckedTextView) itemView;
        view.setText(item.key);
        view.setChecked(item.selected);
        view.setOnClickListener(v -> {
            if (item.getHandler() != null) {
                item.getHandler().onRefresh();
            }
        });
    }
}
