package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.IDxEventHandler;

/** The shared DX list widgets' events (scroll to an index, refresh a node) for a page's presenter. */
public class BizWidgetExtension implements HMDXPresenter.Extension {
    @Override
    public void install(HMDXPresenter presenter) {
        for (IDxEventHandler handler : DxEventRegistry.handlers) {
            if (isWidgetEvent(handler)) {
                presenter.registerEventHandler(handler);
            }
        }
    }

    static boolean isWidgetEvent(IDxEventHandler handler) {
        return handler instanceof ScrollToIndexEvent || handler instanceof RefreshNodeEvent;
    }
}
