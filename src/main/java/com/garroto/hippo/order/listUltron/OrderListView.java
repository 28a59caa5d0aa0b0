/*
 * Order view contract that adds a refresh-error callback and a tab-change callback, each taking a
 * string.
 */
package com.garroto.hippo.order.listUltron;

public interface OrderListView extends BaseOrderView {
    void handleRefreshError(String str);

    void handleTabChange(String str);
}
