/*
 * Gives each node class added by addEntry a view type, its position in entryTypes plus one, with 0
 * kept for the default entry. setMarkdown parses the text into nodes, and creating and binding
 * rows both go through entryOf, so a row is built and bound by the same entry.
 */
package com.garroto.hippo.uikit.markdown.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import hm.CardNode;
import hm.MarkdownRenderContext;

import io.noties.markwon.recycler.MarkwonAdapter;
import io.noties.markwon.recycler.SimpleEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a markdown text as a list: one row per block, drawn by the entry added for the block's node
 * class, else by the default entry.
 */
public class HMCommonMarkdownViewAdapter extends MarkwonAdapter {

    private final Context context;
    private final a_2 defaultEntry;
    /**
     * Insertion order fixes each class's view type; entries holds the entry for each class.
     */
    private final List<Class<? extends CardNode>> entryTypes = new ArrayList<>();
    private final Map<Class<? extends CardNode>, a_2> entries = new HashMap<>();
    private MarkdownRenderContext renderContext;
    private List<CardNode> nodes = new ArrayList<>();

    public HMCommonMarkdownViewAdapter(Context context, SimpleEntry defaultEntry) {
        this.context = context;
        this.defaultEntry = defaultEntry;
    }

    public void addEntry(Class<? extends CardNode> nodeType, a_2 entry) {
        // Adding a class again replaces its entry but keeps its position and view type.
        if (!entries.containsKey(nodeType)) {
            entryTypes.add(nodeType);
        }
        entries.put(nodeType, entry);
    }

    public MarkdownRenderContext.Builder createBuilder(Context context) {
        return new MarkdownRenderContext.Builder(context);
    }

    public MarkdownRenderContext createRenderContext(Context context) {
        return createBuilder(context).build();
    }

    public void setMarkdown(CharSequence markdown) {
        if (renderContext == null) {
            // Built once through the overridable createRenderContext and createBuilder, then
            // reused by every later call.
            renderContext = createRenderContext(context);
        }
        nodes = renderContext.parse(markdown);
        notifyDataSetChanged();
    }

    private a_2 entryOf(int viewType) {
        return viewType == 0 ? defaultEntry : entries.get(entryTypes.get(viewType - 1));
    }

    @Override
    public int getItemViewType(int position) {
        // indexOf matches exact classes only: with A then B added, an A node gives 1, a B node 2,
        // and a subclass of A or any other class 0, the default.
        return entryTypes.indexOf(nodes.get(position).getClass()) + 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return entryOf(viewType).b(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The entry is picked again from the position's view type and gets the render context and
        // the node.
        entryOf(getItemViewType(position)).a(renderContext, holder, nodes.get(position));
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }
}
