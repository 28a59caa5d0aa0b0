/*
 * Holds localized order-tab labels, read once from string resources through the shared app context
 * when the class first loads. AppContextHolder must already hold a context by then, and the static
 * strings keep their first values afterwards.
 */
package com.garroto.hippo;

import com.quadaren.txd.retail.R;

import hema.location.AppContextHolder;

public class OrderTabs {
    public final static String orderTabAll = AppContextHolder.getContext().getString(R.string.hippo_order_tab_all);

    public final static String orderTabWaitPay = AppContextHolder.getContext().getString(R.string.hippo_order_tab_wait_pay);

    public final static String orderTabWaitSend = AppContextHolder.getContext().getString(R.string.hippo_order_tab_wait_send);

    public final static String orderTabSending = AppContextHolder.getContext().getString(R.string.hippo_order_tab_sending);

    public final static String orderTabEvaluation = AppContextHolder.getContext().getString(R.string.hippo_order_tab_evaluation);
}
