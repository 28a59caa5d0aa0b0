// Stand-in for the Ultron view framework's native view holder: made by a creator for one engine,
// it builds its view once (onCreateView) and shows one component at a time (onBindData).
package com.alibaba.android.ultron.vfw.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.ViewEngine;

public abstract class AbsViewHolder {
    protected ViewEngine mEngine;
    protected View mRootView;
    protected IDMComponent mComponent;

    public AbsViewHolder(ViewEngine engine) {
        this.mEngine = engine;
    }

    public final View createView(ViewGroup parent) {
        mRootView = onCreateView(parent);
        return mRootView;
    }

    public final void bindData(IDMComponent component) {
        mComponent = component;
        if (component != null) {
            onBindData(component);
        }
    }

    public View getRootView() {
        return mRootView;
    }

    public IDMComponent getComponent() {
        return mComponent;
    }

    protected abstract View onCreateView(ViewGroup parent);

    protected abstract void onBindData(IDMComponent component);
}
