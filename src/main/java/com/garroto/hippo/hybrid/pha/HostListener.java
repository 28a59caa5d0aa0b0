package com.garroto.hippo.hybrid.pha;

/**
 * Listener of a PHA host (PhaHost.Builder.withHostListener; PhaBasePlugin extends it). The PHA
 * container that would call it is not in this tree, so it declares no callbacks.
 */
public class HostListener {
}
