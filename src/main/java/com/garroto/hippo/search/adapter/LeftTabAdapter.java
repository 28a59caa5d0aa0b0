/*
 * Backs a RecyclerView list for picking one value of a facet, with a leading entry labelled 全部
 * placed before the facet's own values. setFacet builds that list and the selected index from the
 * values' isSelected flags, while restoreSelection takes the selection from the FilterRecord
 * instead. Taps reach select through a shared listener. select moves the isSelected flag, rebinds
 * both rows and tracks the click; for taps it also records the choice in the FilterRecord and
 * calls FacetValueSelectListener. The RecyclerView saved on attach is used to scroll the tapped
 * row into view. setFacet must run before restoreSelection or any tap, since both read the facet.
 */
package com.garroto.hippo.search.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.Facet;
import com.garroto.hippo.search.model.FacetValue;

import hema.location.ColorUtils;
import hema.location.DensityUtils;
import hema.location.FilterRecord;
import hema.location.TrackHelper;

import java.util.ArrayList;

public class LeftTabAdapter extends RecyclerView.Adapter {
    public static transient volatile IpChange $ipChange;
    /**
     * Set by setFacet; bindItem draws nothing without it, and select and restoreSelection read its
     * id and field.
     */
    private Facet facet;
    private final FilterRecord tracker;
    /**
     * Index into values, where 0 is the leading entry and facet value i sits at i + 1.
     */
    private int selectedIndex;
    /**
     * The leading entry followed by the facet's own FacetValue objects, so isSelected changes made
     * by select show up in the facet too.
     */
    private final ArrayList<FacetValue> values = new ArrayList<>();
    private final FacetValueSelectListener listener;
    private RecyclerView recyclerView;
    /**
     * Reads the row index from the tag that bind writes; a tap always selects with notify set to
     * true.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onClick(View v) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                return;
            }
            try {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int index = ((Integer) tag).intValue();
                    LeftTabAdapter.performSelect(LeftTabAdapter.this, index, true);
                    // Scrolling needs the RecyclerView saved in onAttachedToRecyclerView and is
                    // skipped before attach.
                    if (LeftTabAdapter.getRecyclerView(LeftTabAdapter.this) != null) {
                        LeftTabAdapter.getRecyclerView(LeftTabAdapter.this).smoothScrollToPosition(index);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Static bridge so the anonymous listener can reach the private select.
     */
    public static void performSelect(LeftTabAdapter adapter, int position, boolean notify) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            adapter.select(position, notify);
        } else {
            ipChange.ipc$dispatch("8a5675c5", new Object[]{adapter, Integer.valueOf(position), Boolean.valueOf(notify)});
        }
    }

    public static RecyclerView getRecyclerView(LeftTabAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return adapter.recyclerView;
        }
        return (RecyclerView) ipChange.ipc$dispatch("449293bb", new Object[]{adapter});
    }

    public static class LeftTabViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;
        public TextView textView;

        public LeftTabViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
            // The size is taken from the design scale.
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.designToPx(24));
        }

        public void bind(FacetValue value, int position) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.textView.setText(value.value);
                this.textView.setSelected(value.isSelected);
                // The position tag is what the shared click listener reads to find the tapped row.
                this.textView.setTag(Integer.valueOf(position));
                // A fake bold weight marks the selected row in addition to the selected state.
                ColorUtils.setFakeBold(this.textView, value.isSelected);
                return;
            }
            ipChange.ipc$dispatch("14908e2e", new Object[]{this, value, Integer.valueOf(position)});
        }

        // Instant-patch hook for super calls; this class has none to forward.
        public static Object ipc$super(LeftTabViewHolder holder, String name, Object... args) throws InstantReloadException {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/search/adapter/LeftTabAdapter$a"));
        }
    }

    public interface FacetValueSelectListener {
        void onSelected(JSONObject trackParams);
    }

    public LeftTabAdapter(@NonNull FilterRecord tracker, FacetValueSelectListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
            return;
        }
        ipChange.ipc$dispatch("7efb442e", new Object[]{this, recyclerView});
    }

    public void setFacet(@NonNull Facet facet) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.facet = facet;
            int index = 0;
            boolean hasSelectable = false;
            // Finds the first facet value flagged isSelected. For example, flags [false, true,
            // true] stop at index 1 and give selectedIndex 2, while no flag gives 0 and selects
            // the leading entry.
            while (true) {
                if (index < facet.fieldValues.size()) {
                    if (!facet.fieldValues.get(index).isSelected) {
                        index++;
                    } else {
                        hasSelectable = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            this.selectedIndex = hasSelectable ? index + 1 : 0;
            this.values.clear();
            // The leading entry is created anew on each call and is selected only when no facet
            // value is.
            FacetValue tmp = new FacetValue();
            tmp.value = "全部";
            boolean selectAll = false;
            if (this.selectedIndex == 0) {
                selectAll = true;
            }
            tmp.isSelected = selectAll;
            this.values.add(tmp);
            this.values.addAll(facet.fieldValues);
            notifyDataSetChanged();
            return;
        }
        ipChange.ipc$dispatch("3371386a", new Object[]{this, facet});
    }

    public void restoreSelection() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Scans from 1 to skip the leading entry; the first value the FilterRecord reports as
            // selected for this facet wins, and none falls back to 0.
            int target = 0;
            int index = 1;
            while (true) {
                if (index >= this.values.size()) {
                    break;
                }
                FacetValue value = this.values.get(index);
                if (!this.tracker.isSelected(this.facet.id, value.code)) {
                    index++;
                } else {
                    target = index;
                    break;
                }
            }
            // With notify false the click is still tracked when the value has trackParams, but
            // nothing is recorded in the FilterRecord or sent to the listener. Nothing happens if
            // target already equals selectedIndex.
            select(target, false);
            return;
        }
        ipChange.ipc$dispatch("56c6c68", new Object[]{this});
    }

    private void select(int position, boolean notify) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Reselecting the current row or an index outside values is ignored.
            if (position != this.selectedIndex && position >= 0 && position < this.values.size()) {
                // Both the old and the new row are rebound so their selected look swaps.
                FacetValue oldValue = this.values.get(this.selectedIndex);
                oldValue.isSelected = false;
                notifyItemChanged(this.selectedIndex);
                FacetValue value = this.values.get(position);
                value.isSelected = true;
                notifyItemChanged(position);
                this.selectedIndex = position;
                if (value.trackParams != null) {
                    TrackHelper.trackClick(null, value.trackParams, false);
                }
                // The choice is written to the FilterRecord only when a listener exists; the
                // listener then gets the value's trackParams, which may be null.
                if (notify && this.listener != null) {
                    this.tracker.applySelection(this.facet.field, this.facet.id, value.code, true, true);
                    this.listener.onSelected(value.trackParams);
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("5c119299", new Object[]{this, Integer.valueOf(position), Boolean.valueOf(notify)});
    }

    @NonNull
    public LeftTabViewHolder createTabViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_tab_item, parent, false);
            // Every row is 81 design units tall and shares one click listener.
            view.getLayoutParams().height = DensityUtils.designToPx(81);
            view.setOnClickListener(this.itemClickListener);
            return new LeftTabViewHolder(view);
        }
        return (LeftTabViewHolder) ipChange.ipc$dispatch("3aa7dbe9", new Object[]{this, parent, Integer.valueOf(viewType)});
    }

    public void bindItem(@NonNull LeftTabViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Before setFacet, or for a position outside values, the holder is left showing
            // whatever it had.
            if (this.facet == null) {
                return;
            }
            if (position >= 0 && position < this.values.size()) {
                FacetValue item = this.values.get(position);
                holder.bind(item, position);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("9a7d5c2c", new Object[]{this, holder, Integer.valueOf(position)});
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.values.size();
        }
        return ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The cast holds because onCreateViewHolder builds only LeftTabViewHolder.
            bindItem((LeftTabViewHolder) holder, position);
        } else {
            ipChange.ipc$dispatch("aa17accb", new Object[]{this, holder, Integer.valueOf(position)});
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return createTabViewHolder(parent, viewType);
        }
        return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("9e3c0169", new Object[]{this, parent, Integer.valueOf(viewType)});
    }

    // Instant-patch hook forwarding super calls by method name.
    public static Object ipc$super(LeftTabAdapter adapter, String name, Object... args) throws InstantReloadException {
        // Only the one name whose hash matches is forwarded, to super$onAttachedToRecyclerView;
        // any other name throws.
        if (name.hashCode() != 2130396206) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/search/adapter/LeftTabAdapter"));
        }
        adapter.super$onAttachedToRecyclerView((RecyclerView) args[0]);
        return null;
    }

    /**
     * Lets the static ipc$super reach the superclass method, which it cannot call through super
     * directly.
     */
    private void super$onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
