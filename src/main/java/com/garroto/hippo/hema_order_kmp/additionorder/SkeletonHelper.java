package com.garroto.hippo.hema_order_kmp.additionorder;

/** Hears the close-retention alert's confirm (CloseRetentionAlert hands no value on). */
public interface SkeletonHelper {
    void onConfirm(Object result);
}
