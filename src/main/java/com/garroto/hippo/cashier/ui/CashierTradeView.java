/*
 * Hosts the cashier trade page: it creates the presenter, the popup presenter and the loading
 * state, registers event handlers and view parsers, and loads data. The constructor creates
 * presenter and popupPresenter before init receives them, and pageState is created after init.
 * loadData hides rootLayout, sends the request through the presenter and shows loading state 1.
 * Both callbacks dismiss that state and make rootLayout visible again. A successful response with
 * a non-empty body rebuilds the page from the presenter's data source. setRootLayout has to be
 * called before loadData, which uses rootLayout without a null check.
 */
package com.garroto.hippo.cashier.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.ultron.trade.utils.g;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActionTarget;
import hema.location.AutoPayAgreementEvent;
import hema.location.CartActionParams;
import hema.location.CashierSession;
import hema.location.ConfigValueFunction;
import hema.location.HidePaymentListEvent;
import hema.location.InstalmentsEvent;
import hema.location.LoadingManager;
import hema.location.OpenPopupEventHandler;
import hema.location.RequestCallback;
import hema.location.SelectItemEvent;
import hema.location.SelectToggleEventHandler;
import hema.location.TogglePromotionListEvent;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class CashierTradeView extends ActionTarget {
    public static transient volatile IpChange $ipChange;

    public Activity activity;
    public com.garroto.hippo.cashier.ui.CashierActivity presenter;
    public CashierPopupPresenter popupPresenter;
    public LoadingManager pageState;
    public RelativeLayout rootLayout;

    public CashierTradeView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Both presenters must exist before init, because init receives them as arguments.
        this.presenter = createPresenter();
        this.popupPresenter = createPopupPresenter();
        init(presenter, popupPresenter);
        // Created last, after init, from the session theme config when there is one.
        pageState = createPageState();
    }

    @Override
    public void initEventSubscriber() {
        // When the static hook is set, the call goes to it and the registrations below are
        // skipped.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fbc42ef9", new Object[]{this});
            return;
        }
        // The base subscribers are registered first, then each event name below is mapped to a
        // handler class.
        super.initEventSubscriber();
        mTradeEventHandler.addSubscriber("selectAndAsync", new SelectToggleEventHandler());
        mTradeEventHandler.addSubscriber("showMorePayment", new HidePaymentListEvent());
        mTradeEventHandler.addSubscriber("submit", new AutoPayAgreementEvent());
        mTradeEventHandler.addSubscriber("showPriceDetail", new TogglePromotionListEvent());
        mTradeEventHandler.addSubscriber("selectArrayAndAsync", new SelectItemEvent());
        mTradeEventHandler.addSubscriber("selectIndexOfArray", new InstalmentsEvent());

        // openPopupWindow uses replaceSubscriber, unlike the other names, which use addSubscriber.
        mTradeEventHandler.replaceSubscriber("openPopupWindow", new OpenPopupEventHandler());

    }

    @Override
    public void registerDinamicXParser() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("92ec01f2", new Object[]{this});
            return;
        }
        // After the base registration, a bundleLine view holder is added. The popup presenter also
        // receives a ConfigValueFunction built from the session theme file and a
        // CashierWidgetView, each under a fixed long key.
        super.registerDinamicXParser();
        registerViewHolderCreator("bundleLine", com.taobao.android.purchase.core.nativeview.BundleLineViewHolder::new);
        popupPresenter.v3RegisterDinamicXParser(-1680736961695715936L, new ConfigValueFunction(getContext(), CashierSession.getInstance().getThemeFile()));
        popupPresenter.v3RegisterDinamicXView(7021935364608586944L, new com.garroto.hippo.cashier.widget.CashierWidgetView());
    }

    public com.garroto.hippo.cashier.ui.CashierActivity createPresenter() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (com.garroto.hippo.cashier.ui.CashierActivity) ipChange.ipc$dispatch("8d01fcc2", new Object[]{this});
        }
        return new com.garroto.hippo.cashier.ui.CashierActivity(activity, this);
    }

    public CashierPopupPresenter createPopupPresenter() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (CashierPopupPresenter) ipChange.ipc$dispatch("a0a9d081", new Object[]{this});
        }
        return new CashierPopupPresenter(this);
    }

    @Override
    public String getModuleName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c8cdd20c", new Object[]{this});
        }
        return "purchase";
    }

    public LoadingManager createPageState() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (LoadingManager) ipChange.ipc$dispatch("b661308f", new Object[]{this});
        }

        // The session's theme config is reused when it is non-null. Otherwise a new LoadingManager
        // bound to this view is made. The getter is called twice, so both calls are expected to
        // return the same object.
        return CashierSession.getInstance().getThemeConfig() != null ?
                CashierSession.getInstance().getThemeConfig() :
                new LoadingManager(this);
    }

    public LoadingManager getPageState() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (LoadingManager) ipChange.ipc$dispatch("be12d5ee", new Object[]{this});
        }
        return pageState;
    }

    public void requestData(com.alibaba.android.ultron.trade.data.request.b builder) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fbedd777", new Object[]{this, builder});
            return;
        }
        // The builder is handed to the presenter, which owns the request state.
        presenter.setRequest(builder);
    }

    public void loadData() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }

        // The page stays hidden until one of the callbacks makes it visible again.
        rootLayout.setVisibility(View.GONE);

        presenter.sendRequest(new RequestCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext, boolean systemError, Map<String, ? extends Object> extData) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("ddd7a0a5", new Object[]{this, new Integer(requestType), response, requestContext, new Boolean(systemError), extData});
                    return;
                }

                // On error, the loading state is dismissed and the page is shown before the
                // response is checked. A null response, or one with an empty message, gives no
                // toast.
                pageState.dismiss(1);
                rootLayout.setVisibility(View.VISIBLE);

                if (response == null) {
                    return;
                }
                if (!TextUtils.isEmpty(response.getRetMsg())) {
                    DialogToast.show(response.getRetMsg());
                }
            }
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, CartActionParams params, Map<String, ? extends Object> extData) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c82c5bd8", new Object[]{this, new Integer(requestType), response, requestContext, params, extData});
                    return;
                }

                // Dismissal and visibility come first, so a null response still leaves the page
                // shown with no rebuild.
                pageState.dismiss(1);
                rootLayout.setVisibility(View.VISIBLE);
                if (response == null) {
                    return;
                }

                // The body bytes are read before g.a receives the response. A null or zero-length
                // body shows the fixed toast and skips the rebuild.
                byte[] bytedata = response.getBytedata();
                g.a(response);
                if (bytedata == null || bytedata.length == 0) {
                    DialogToast.show("服务异常,请稍后重试!");
                    return;
                }

                // The page is rebuilt from the presenter's data source, not from the response
                // object held here.
                rebuild(presenter.getDataSource());
                rootLayout.setVisibility(View.VISIBLE);
            }
        });
        // The loading state is shown after sendRequest returns, with the same code 1 that both
        // callbacks dismiss.
        pageState.show(1);

    }

    public void setRootLayout(RelativeLayout rootLayout) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2b473c38", new Object[]{this, rootLayout});
            return;
        }

        this.rootLayout = rootLayout;
    }

    /**
     * Two hash values are accepted. One runs the base initEventSubscriber, the other runs the base
     * registerDinamicXParser, and any other name throws InstantReloadException.
     */
    public static Object ipc$super(CashierTradeView view, String name, Object... args) throws InstantReloadException {
        int hashCode = name.hashCode();
        if (hashCode != -1830026766) {
            if (hashCode != -71028999) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/cashier/ui/b"));
            }
            view.super$initEventSubscriber();
            return null;
        }
        view.super$registerDinamicXParser();
        return null;
    }

    /**
     * These wrappers expose the base implementations to ipc$super, which cannot call super on
     * another instance.
     */
    private void super$initEventSubscriber() {
        super.initEventSubscriber();
    }

    private void super$registerDinamicXParser() {
        super.registerDinamicXParser();
    }
}
