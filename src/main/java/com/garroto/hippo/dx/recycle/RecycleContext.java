package com.garroto.hippo.dx.recycle;

import com.garroto.hippo.dx.HMDXPresenter;

/** What a card list needs from its page: the DX presenter that renders its cards and gets their events. */
public interface RecycleContext {
    HMDXPresenter getHMDXPresenter();
}
