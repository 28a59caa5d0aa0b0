package com.garroto.hippo.location.ui.pop;

/** A pop that waits until the home page has refreshed (BasePopController.addPendingTask). */
public interface DeferredPopTask {
    void run();
}
