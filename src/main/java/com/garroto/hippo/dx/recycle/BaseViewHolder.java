package com.garroto.hippo.dx.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;

/**
 * The view holder of a ViewHolderItem. The list creates it by its class, through a public
 * constructor taking the parent ViewGroup, and binds each item of that class to it.
 */
public abstract class BaseViewHolder<T extends ViewHolderItem> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, int position);

    public static BaseViewHolder<?> create(Class<? extends BaseViewHolder> type, ViewGroup parent) {
        try {
            Constructor<? extends BaseViewHolder> constructor = type.getConstructor(ViewGroup.class);
            return constructor.newInstance(parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No (ViewGroup) constructor in " + type.getName(), e);
        }
    }
}
