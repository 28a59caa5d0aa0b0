package com.garroto.hippo.hema_common_kmp;

import kotlin.Metadata;

/**
 * Empty marker interface with no members to implement.
 */
public interface Tag {
}
