package com.garroto.hippo.dx.recycle;

/** An activity whose card lists render with the activity's DX presenter. */
public interface DXPresenterHost extends RecycleContext {
}
