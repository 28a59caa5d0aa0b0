package com.garroto.hippo;

import com.alibaba.android.ultron.trade.data.request.a_2;
import com.alibaba.android.ultron.trade.data.request.b;

import java.util.Map;

import hema.location.CartActionParams;
import hema.location.DataManager2;
import hema.location.RequestCallback;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The data side of a generic Ultron page: its build and adjust requests come from the page's
 * request set; a build answer is sorted into the page's data source before the caller hears of it.
 */
public class TradeDataManager extends DataManager2 {
    private final UltronTradeContainer container;

    public TradeDataManager(UltronTradeContainer container) {
        super(container);
        this.container = container;
    }

    public void setRequest(b request) {
        if (request == null) {
            return;
        }
        mBuildRequester = request.b() == null ? null : new a_2(this, mContext, request.b());
        mAdjustRequester = request.c() == null ? null : new a_2(this, mContext, request.c());
    }

    @Override
    public void sendRequest(final RequestCallback callback) {
        super.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestData,
                    CartActionParams dataContext, Map<String, ?> extra) {
                container.bindData(TradeDataManager.this, dataContext);
                callback.onSuccess(requestType, response, requestData, dataContext, extra);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestData,
                    boolean isSystemError, Map<String, ?> extra) {
                callback.onError(requestType, response, requestData, isSystemError, extra);
            }
        });
    }
}
