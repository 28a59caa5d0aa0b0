/*
 * A view holder that inflates the bundle line layout and binds no component data, so every bundle
 * line renders the same static layout. CREATOR lets the view engine construct instances of it.
 */
package com.taobao.android.purchase.core.nativeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.ViewHolderCreator;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.ViewEngine;

public class BundleLineViewHolder extends AbsViewHolder {

    public static final ViewHolderCreator CREATOR = new ViewHolderCreator() {
        @Override
        public AbsViewHolder create(ViewEngine engine) {
            return new BundleLineViewHolder(engine);
        }
    };

    public BundleLineViewHolder(ViewEngine engine) {
        super(engine);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params and the inflated view is
        // returned unattached.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.bundle_line_layout, parent, false);
    }

    @Override
    protected void onBindData(@NonNull IDMComponent component) {

    }
}
