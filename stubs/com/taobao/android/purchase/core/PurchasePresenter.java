// Stand-in for the purchase core's checkout presenter: a trade page (ActionTarget) that makes its
// data and view managers (createDataManager/createViewManager), registers the core's own event
// subscribers (PurchaseEventSubscribeUtil) and its native view holders, builds the page from the
// build request (buildPurchasePage: the answer's components split into header, body and footer,
// then drawn; an older protocol goes to the downgrade event), shows loading and failures through
// its status manager, and creates the order (createOrder -> createOrderValidateSuccess, which
// sends the create request; the answer is dispatched as "submitSuccess").
package com.taobao.android.purchase.core;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.ultron.trade.event.c;
import com.taobao.android.purchase.core.data.DataManager;
import com.taobao.android.purchase.core.data.config.ComponentSplitUtils;
import com.taobao.android.purchase.core.downgrade.DowngradeManager;
import com.taobao.android.purchase.core.event.PurchaseEventSubscribeUtil;
import com.taobao.android.purchase.core.view.ViewManager;

import hema.location.ActionTarget;
import hema.location.CartActionParams;
import hema.location.RequestCallback;
import hema.location.TradeEvent;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class PurchasePresenter extends ActionTarget {

    /** Loading and failure states of the page, by request (1 build, 2 adjust, 3 create). */
    public static class StatusManager {
        private final Activity activity;
        private int loading;
        private MtopResponse lastError;

        public StatusManager(Activity activity) {
            this.activity = activity;
        }

        public void showLoading(int type) {
            loading++;
        }

        public void dismissLoading(int type) {
            if (loading > 0) {
                loading--;
            }
        }

        public boolean isLoading() {
            return loading > 0;
        }

        /** A failed request: its message is shown. */
        public void notifyOnError(int type, MtopResponse response) {
            lastError = response;
            String message = response == null ? null : response.getRetMsg();
            if (activity != null && !TextUtils.isEmpty(message)) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }

        /** An answer without data. */
        public void notifyOnEmpty(int type, MtopResponse response) {
            lastError = response;
        }

        public MtopResponse getLastError() {
            return lastError;
        }
    }

    protected StatusManager mStatusManager;
    protected final DowngradeManager mDowngradeManager = new DowngradeManager();

    public PurchasePresenter(Activity activity) {
        super(activity);
        mStatusManager = new StatusManager(activity);
        init(createDataManager(), createViewManager());
        registerNativeViewHolder();
    }

    public DataManager createDataManager() {
        return new DataManager(this);
    }

    public ViewManager createViewManager() {
        return new ViewManager(this);
    }

    public void registerNativeViewHolder() {
    }

    /** The core's own subscribers (submit, quantity, town address, verification, validated). */
    @Override
    public void initEventSubscriber() {
        for (Map.Entry<String, Class<? extends c>> entry : PurchaseEventSubscribeUtil.getEventsToSubscribe().entrySet()) {
            try {
                getTradeEventHandler().addSubscriber(entry.getKey(), entry.getValue().newInstance());
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public DataManager getDataManager() {
        return (DataManager) mDataManager;
    }

    @Override
    public ViewManager getViewManager() {
        return (ViewManager) mViewManager;
    }

    public StatusManager getStatusManager() {
        return mStatusManager;
    }

    public void setProcessListener(DataManager.ResponseProcessListener listener) {
        if (getDataManager() != null) {
            getDataManager().setResponseProcessListener(listener);
        }
    }

    public TradeEvent buildTradeEvent() {
        return getTradeEventHandler().buildEvent();
    }

    /** Sends the build request; the answer becomes the page, a failure shows on the status manager. */
    public void buildPurchasePage() {
        if (getDataManager() == null) {
            return;
        }
        mStatusManager.showLoading(1);
        getDataManager().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestData,
                    CartActionParams dataContext, Map<String, ?> extra) {
                mStatusManager.dismissLoading(1);
                if (gotoDownGradePage(response, extra)) {
                    return;
                }
                ComponentSplitUtils.splitComponent(getDataManager(), dataContext);
                if (getDataManager().getResponseProcessListener() != null) {
                    getDataManager().getResponseProcessListener().onSuccess("buildOrder", response, requestData, dataContext, extra);
                }
                rebuild(getDataManager().getDataSource());
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestData,
                    boolean isSystemError, Map<String, ?> extra) {
                mStatusManager.dismissLoading(1);
                mStatusManager.notifyOnError(1, response);
                if (getDataManager().getResponseProcessListener() != null) {
                    getDataManager().getResponseProcessListener().onError("buildOrder", response, requestData, isSystemError, extra);
                }
            }
        });
    }

    /** An answer of an older protocol than the page reads: the downgrade event is dispatched. */
    public boolean gotoDownGradePage(MtopResponse response, Map<String, ?> extra) {
        CartActionParams dataContext = getDataContext();
        if (dataContext != null && mDowngradeManager.needDowngrade(dataContext)) {
            mDowngradeManager.notifyPurchaseDowngrade(this, response);
            return true;
        }
        return false;
    }

    /** Sends this component's change to the server and rebuilds the page from the answer. */
    public void respondToLinkage(com.taobao.android.ultron.common.model.IDMComponent component) {
        if (getDataManager() != null) {
            getDataManager().respondToLinkage(component, null);
        }
    }

    /** The order's checks passed: the order is created. */
    public void createOrderValidateSuccess() {
        if (getDataManager() != null) {
            getDataManager().submit();
        }
    }

    /** Creates the order (the core has no checks of its own). */
    public void createOrder() {
        createOrderValidateSuccess();
    }
}
