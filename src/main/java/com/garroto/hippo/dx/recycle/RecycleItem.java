package com.garroto.hippo.dx.recycle;

/** One row of a card list (RecyclerView): an order, a coupon or often-buy block, a status row. */
public abstract class RecycleItem {
}
