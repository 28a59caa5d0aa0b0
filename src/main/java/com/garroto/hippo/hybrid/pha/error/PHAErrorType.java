package com.garroto.hippo.hybrid.pha.error;

/**
 * Kinds of error a PHA bridge call answers with.
 */
public enum PHAErrorType {
    NETWORK_ERROR
}
