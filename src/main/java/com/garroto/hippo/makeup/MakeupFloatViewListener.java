package com.garroto.hippo.makeup;

/** Hears the make-up (add-on to reach a threshold) float view shown or hidden. */
public interface MakeupFloatViewListener {
    void onShow();

    void onHide();
}
