package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.IDxEventHandler;

/**
 * The shared DX card events (open a URL, toast, cart, state and cache updates...) for a page's
 * presenter; the list widgets' events come with BizWidgetExtension.
 */
public class BizComponentExtension implements HMDXPresenter.Extension {
    @Override
    public void install(HMDXPresenter presenter) {
        for (IDxEventHandler handler : DxEventRegistry.handlers) {
            if (!BizWidgetExtension.isWidgetEvent(handler)) {
                presenter.registerEventHandler(handler);
            }
        }
    }
}
