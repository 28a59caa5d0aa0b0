package com.garroto.hippo.dx.recycle;

/** A fragment whose card list renders with the fragment's own DX presenter. */
public interface HMDXPresenterHolder extends RecycleContext {
}
