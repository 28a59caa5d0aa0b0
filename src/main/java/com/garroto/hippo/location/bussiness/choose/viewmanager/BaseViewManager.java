/*
 * Base for the address page's view managers. It stores the host view, the host's root view and the
 * presenter, then calls the subclass's initViews from its own constructor. findView and
 * getResources both resolve through rootView, so subclasses can use them inside initViews.
 */
package com.garroto.hippo.location.bussiness.choose.viewmanager;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.IdRes;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.location.bussiness.choose.AddressSwitchView;

import hema.location.AddressPresenter;

public abstract class BaseViewManager {
    public static transient volatile IpChange $ipChange;
    public AddressSwitchView host;
    public View rootView;
    public AddressPresenter dataSource;


    public BaseViewManager(AddressSwitchView addressSwitchView, AddressPresenter addressPresenter) {
        host = addressSwitchView;
        // Must be assigned before initViews(), because findView and getResources read it.
        rootView = addressSwitchView.getRootView();
        dataSource = addressPresenter;
        // initViews runs before the subclass constructor body. Subclass fields assigned there,
        // such as MyAddressTabManager's fragment, are still unset while it runs.
        initViews();
    }

    public abstract void initViews();

    public final <T extends View> T findView(@IdRes int i) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("46aa9b1d", new Object[]{this, new Integer(i)});
        }

        return rootView.findViewById(i);
    }

    public Resources getResources() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Resources) ipChange.ipc$dispatch("1370d63e", new Object[]{this});
        }

        return rootView.getContext().getResources();
    }
}
