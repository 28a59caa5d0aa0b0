package com.garroto.hippo.dx.recycle;

/** A row drawn by a view holder of its own: the list creates that holder class for it. */
public abstract class ViewHolderItem extends RecycleItem {
    public abstract Class<? extends BaseViewHolder> getViewHolderClass();
}
