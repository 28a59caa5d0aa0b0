// Stand-in for the purchase core's data manager: the trade data side (DataManager2) of a checkout
// page, with its submit requester.
package com.taobao.android.purchase.core.data;

import com.taobao.android.purchase.core.PurchasePresenter;

import hema.location.DataManager2;
import hema.location.RequestCallback;

public class DataManager extends DataManager2 {
    protected com.alibaba.android.ultron.trade.data.request.a_2 mSubmitRequester;
    protected RequestCallback mSubmitCallback;

    public DataManager(PurchasePresenter presenter) {
        super(presenter);
    }

    /** Sends the submit request with the current data context; the answer goes to the submit callback. */
    public void submit() {
        if (mSubmitRequester != null && mSubmitCallback != null) {
            mSubmitRequester.sendRequest(mSubmitCallback, mDataContext, null);
        }
    }
}
