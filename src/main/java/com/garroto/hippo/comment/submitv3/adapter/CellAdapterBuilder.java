/*
 * Gives each new row type the next free index (0, 1, 2 and so on) and stores its factory at that
 * same index, so a view type is just a position in factories. The two collections grow together
 * and must stay in step.
 */
package com.garroto.hippo.comment.submitv3.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hema.location.BaseCell;
import hema.location.CellFactory;
import hema.location.EmptyCell;

/** Registers a cell factory per row type; the registry is itself the form's cell adapter. */
public class CellAdapterBuilder implements CellAdapter {

    private final Map<String, Integer> viewTypes = new HashMap<>();
    private final List<CellFactory> factories = new ArrayList<>();

    public CellAdapterBuilder register(String type, CellFactory factory) {
        Integer viewType = viewTypes.get(type);
        if (viewType == null) {
            viewTypes.put(type, factories.size());
            factories.add(factory);
        } else {
            // Registering a type again swaps in the new factory but keeps the type's index.
            // Registering A, then B, then A again leaves A at 0 and B at 1.
            factories.set(viewType, factory);
        }
        return this;
    }

    @Override
    public int getViewType(String type) {
        // A null type and an unregistered type both give -1.
        Integer viewType = type == null ? null : viewTypes.get(type);
        return viewType == null ? -1 : viewType;
    }

    @Override
    public BaseCell createCell(Context context, int viewType) {
        // The -1 from getViewType, or any index outside the list, falls back to an empty cell.
        if (viewType < 0 || viewType >= factories.size()) {
            return new EmptyCell(context);
        }
        return factories.get(viewType).buildView(context);
    }
}
