package com.garroto.hippo.base.fragment.search;

/** Told whether a request (such as an add to cart) succeeded. */
public interface BooleanCallback {
    void onResult(boolean state);
}
