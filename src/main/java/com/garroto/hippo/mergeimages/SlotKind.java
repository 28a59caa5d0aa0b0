package com.garroto.hippo.mergeimages;

/** What a slot of a merged-image card shows. */
public enum SlotKind {
    IMAGE, TEXT
}
