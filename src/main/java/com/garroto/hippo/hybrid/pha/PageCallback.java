package com.garroto.hippo.hybrid.pha;

/**
 * Page callback of a PHA host (PhaHost.Builder.withPageCallback; PhaPageCallback implements it).
 * The PHA container that would call it is not in this tree, so it declares no callbacks.
 */
public interface PageCallback {
}
