package com.garroto.hippo.hema_common_kmp;

/** A filter value bound to an ItemSource. */
public interface FilterValue {
}
