package com.garroto.hippo.dx.recycle;

/** A block of a card list that a loader hands to the list as one row (an often-buy block, a card). */
public abstract class RecycleSection extends RecycleItem {
}
