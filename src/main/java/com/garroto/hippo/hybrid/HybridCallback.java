package com.garroto.hippo.hybrid;

/**
 * A callback that a bridge call hands to the app's code (CallbackHolder keeps the page's callback
 * under this type).
 */
public interface HybridCallback {
}
