/*
 * Holds the rows of a favourites list and switches between two modes: rows, or a single exception
 * page. stateType decides the mode: -1 shows the rows, and any value from zero up shows one
 * exception layout of that type in their place. setData, appendData and showState each refresh the
 * whole list; removeFavorite refreshes one row.
 */
package com.garroto.hippo.bizcomponent.favorites.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite goods of a folder, page by page, each row its title and price; without rows the
 * list shows an exception page of the given type (no data, network...), whose button reports to
 * the retry listener.
 */
public class FavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_STATE = 1;

    private final Context context;
    private final ActionListener actionListener;
    private final HMExceptionLayout.OnExceptionActionListener retryListener;
    private final List<JSONObject> items = new ArrayList<>();
    private boolean hasMore;
    private String filterType;
    /**
     * -1 means rows are shown; showState sets it and any data call resets it.
     */
    private int stateType = -1;

    public FavoriteListAdapter(Context context, ActionListener actionListener,
                               HMExceptionLayout.OnExceptionActionListener retryListener) {
        this.context = context;
        this.actionListener = actionListener;
        this.retryListener = retryListener;
    }

    public void setData(List<JSONObject> data, boolean hasMore, String filterType) {
        items.clear();
        // Clearing first makes setData a replace; appendData then stores the new paging flags.
        appendData(data, hasMore, filterType);
    }

    public void appendData(List<JSONObject> data, boolean hasMore, String filterType) {
        if (data != null) {
            items.addAll(data);
        }
        this.hasMore = hasMore;
        this.filterType = filterType;
        stateType = -1;
        notifyDataSetChanged();
    }

    /**
     * Leaves stateType as it is, so an exception page already showing stays.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the row of the removed favourite (the same object, else the same itemId); false when
     * the list holds no such row.
     */
    public boolean removeFavorite(JSONObject data) {
        int index = items.indexOf(data);
        if (index < 0 && data != null) {
            String itemId = data.getString("itemId");
            // Scans only when the removed object has an itemId; e.g. rows with itemId 1 and 2 and
            // a copy with itemId "2" give index 1, which is removed and announced.
            for (int i = 0; i < items.size() && itemId != null; i++) {
                if (itemId.equals(items.get(i).getString("itemId"))) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            return false;
        }
        items.remove(index);
        // Announces one removal, so the rows below shift without a full rebind.
        notifyItemRemoved(index);
        return true;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * Replaces the rows with the exception page of the type.
     */
    public void showState(int type) {
        // Rows are cleared too, so isEmpty is true and getDataCount is 0 while the page shows.
        items.clear();
        stateType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stateType >= 0 ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return stateType >= 0 ? TYPE_STATE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_STATE) {
            HMExceptionLayout layout = new HMExceptionLayout(parent.getContext());
            // Every exception layout gets the same retry listener.
            layout.setOnRefreshClickListener(retryListener);
            view = layout;
        } else {
            TextView text = new TextView(parent.getContext());
            text.setPadding(32, 24, 32, 24);
            view = text;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (stateType >= 0) {
            ((HMExceptionLayout) holder.itemView).show(stateType, true);
            return;
        }
        JSONObject item = items.get(position);
        ((TextView) holder.itemView).setText(item.getString("title") + "  ¥" + item.getString("price"));
        holder.itemView.setOnLongClickListener(v -> {
            if (actionListener != null) {
                // The position is read at tap time, so it stays right after earlier removals; it
                // is passed as the first argument.
                actionListener.onAction(holder.getAdapterPosition(), v);
            }
            return true;
        });
    }

    public interface ActionListener {
        void onAction(int type, View view);
    }
}
