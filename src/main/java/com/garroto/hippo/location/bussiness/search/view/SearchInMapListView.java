/*
 * Shows a list of places as rows built in code, each with a name line and a grey address line that
 * hides when the address is empty. setPoiList replaces the held list and redraws every row, and a
 * row tap reports the bound position and place to the one listener set, if any.
 */
package com.garroto.hippo.location.bussiness.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;

import java.util.ArrayList;
import java.util.List;

/** The places around the map's centre, one row each (name and address); a tap goes to the listener. */
public class SearchInMapListView extends RecyclerView {

    public interface ItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    /**
     * The view's own list: setPoiList copies entries in, so later changes to the caller's list do
     * not show, while getPoiList returns this live list.
     */
    private final List<KPoi> pois = new ArrayList<>();
    private ItemClickListener listener;

    public SearchInMapListView(Context context) {
        this(context, null);
    }

    public SearchInMapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new PoiAdapter());
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list empties the view instead of failing.
     */
    public void setPoiList(List<KPoi> list) {
        pois.clear();
        if (list != null) {
            pois.addAll(list);
        }
        getAdapter().notifyDataSetChanged();
    }

    public List<KPoi> getPoiList() {
        return pois;
    }

    private final class PoiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Child 0 is the name and child 1 the address; onBindViewHolder finds them by these
            // indexes, so the order must stay.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(36, 24, 36, 24);
            row.addView(new TextView(parent.getContext()));
            TextView address = new TextView(parent.getContext());
            address.setTextColor(0xFF999999);
            row.addView(address);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final KPoi poi = pois.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(poi.getPoiName());
            ((TextView) row.getChildAt(1)).setText(poi.getAddress());
            row.getChildAt(1).setVisibility(TextUtils.isEmpty(poi.getAddress()) ? View.GONE : View.VISIBLE);
            // The click handler is set again on each bind and captures that bind's position and
            // place; the listener field is read at tap time, so one set later still gets the tap.
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, position, poi);
                }
            });
        }

        @Override
        public int getItemCount() {
            return pois.size();
        }
    }
}
