// Stand-in for the Ultron view framework's list adapter: shows a list of components, each through
// the holder its engine creates for the component's type.
package com.alibaba.android.ultron.vfw.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

import hema.location.ViewEngine;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final ViewEngine engine;
    private final List<IDMComponent> data = new ArrayList<>();
    private final List<IDMComponent> all = new ArrayList<>();

    public RecyclerViewAdapter(ViewEngine engine) {
        this.engine = engine;
        if (engine != null) {
            engine.setAdapter(this);
        }
    }

    /** The components shown, in order; callers may change them and notify. */
    public List<IDMComponent> a() {
        return data;
    }

    /** The components given last, in order, the hidden ones included. */
    public List<IDMComponent> b() {
        return all;
    }

    /** Shows these components but those whose status is hidden. */
    public void a(List<IDMComponent> components) {
        all.clear();
        if (components != null) {
            all.addAll(components);
        }
        data.clear();
        for (IDMComponent component : all) {
            if (component == null || component.getStatus() != 0) {
                data.add(component);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return engine.getViewType(data.get(position));
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return engine.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        engine.bindViewHolder(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
