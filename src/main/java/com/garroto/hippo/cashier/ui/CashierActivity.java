package com.garroto.hippo.cashier.ui;

import android.app.Activity;

import com.alibaba.android.ultron.trade.data.request.a_2;
import com.alibaba.android.ultron.trade.data.request.b;

import hema.location.CartActionParams;
import hema.location.ComponentLists;
import hema.location.DataManager2;
import hema.location.RequestCallback;

import java.util.ArrayList;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The data side of the cashier page: its build and adjust requests come from the request set the
 * page is given; an answer is read into the data context and its components become the page's
 * list.
 */
public class CashierActivity extends DataManager2 {
    private final Activity activity;

    public CashierActivity(Activity activity, CashierTradeView view) {
        super(view);
        this.activity = activity;
    }

    /** Stores the page's requests; nothing is sent until sendRequest. */
    public void setRequest(b requests) {
        mBuildRequester = requests == null || requests.b() == null ? null : new a_2(this, activity, requests.b());
        mAdjustRequester = requests == null || requests.c() == null ? null : new a_2(this, activity, requests.c());
    }

    @Override
    public void sendRequest(final RequestCallback callback) {
        super.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestData, CartActionParams dataContext, Map<String, ?> extra) {
                showComponents(dataContext);
                callback.onSuccess(requestType, response, requestData, dataContext, extra);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestData, boolean systemError, Map<String, ?> extra) {
                callback.onError(requestType, response, requestData, systemError, extra);
            }
        });
    }

    /** Asks the page again (after a choice the server settles) and shows the answer. */
    public void refreshData() {
        sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestData, CartActionParams dataContext, Map<String, ?> extra) {
                ((CashierTradeView) mPresenter).rebuild(getDataSource());
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestData, boolean systemError, Map<String, ?> extra) {
            }
        });
    }

    private void showComponents(CartActionParams dataContext) {
        if (dataContext != null && dataContext.getComponents() != null) {
            setDataSource(new ComponentLists(new ArrayList<>(), new ArrayList<>(dataContext.getComponents()), new ArrayList<>()));
        }
    }
}
