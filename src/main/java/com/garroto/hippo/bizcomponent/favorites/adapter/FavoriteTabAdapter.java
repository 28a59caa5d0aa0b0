/*
 * Keeps the tabs as name and identifier pairs with one selected index, and draws each tab as a
 * text view, bold and dark when selected. Adding a tab selects it without telling the listener; a
 * tap or a removal does tell the listener, passing the tab's name.
 */
package com.garroto.hippo.bizcomponent.favorites.adapter;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import hema.location.OnTabSelectedListener;

/**
 * The favourites folders as a row of tabs ("全部" first). A new folder's tab is selected; a tap
 * selects a tab and reports it.
 */
public class FavoriteTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String[]> tabs = new ArrayList<>();
    private final OnTabSelectedListener listener;
    /**
     * Starts at 0 even with no tabs, which is why the getters check it against the size.
     */
    private int selected;

    public FavoriteTabAdapter(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void addTab(String name, String identifier) {
        tabs.add(new String[]{name, identifier});
        selected = tabs.size() - 1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public String getSelectedName() {
        return selected < tabs.size() ? tabs.get(selected)[0] : null;
    }

    public String getSelectedIdentifier() {
        // With no tab at the index this gives "0".
        return selected < tabs.size() ? tabs.get(selected)[1] : "0";
    }

    public void renameSelected(String name) {
        if (selected < tabs.size()) {
            tabs.get(selected)[0] = name;
            notifyItemChanged(selected);
        }
    }

    /**
     * Removes the selected folder and goes back to the first tab.
     */
    public void removeSelected() {
        if (selected < tabs.size()) {
            tabs.remove(selected);
            // Back to index 0; e.g. removing tab 2 of four leaves three and reports the name of
            // tab 0, and removing the last tab reports nothing.
            selected = 0;
            notifyDataSetChanged();
            if (listener != null && !tabs.isEmpty()) {
                listener.onTabSelected(tabs.get(0)[0]);
            }
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 16, 32, 16);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(tabs.get(position)[0]);
        boolean isSelected = position == selected;
        view.setSelected(isSelected);
        view.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // ARGB colours: near-black when selected, grey otherwise.
        view.setTextColor(isSelected ? 0xFF111111 : 0xFF666666);
        view.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // A negative position means the holder is no longer bound; a tap on the selected tab
            // does nothing.
            if (pos < 0 || pos == selected) {
                return;
            }
            selected = pos;
            // A full refresh restyles both the old and the new selected tab.
            notifyDataSetChanged();
            if (listener != null) {
                // The listener gets the name, not the identifier.
                listener.onTabSelected(tabs.get(pos)[0]);
            }
        });
    }
}
