/*
 * Holds the cards of the MPU combination tab; each row is a check box titled with its item.
 * Checking a box writes the state into its MpuCardBizData and refreshes the combination summary.
 * setAllSelected changes every card at once, and getSelectedItems and needSkuPanel read the
 * checked cards back.
 */
package com.garroto.hippo.detail.ultron.adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import hema.location.CombinationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The item cards of the MPU combination tab, each with its check box: the footer checks or
 * unchecks them all, and adds the checked ones to the cart.
 */
public class CardSwitchingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MpuCardBizData> items = new ArrayList<>();

    /**
     * The adapter keeps its own copy of the cards; null leaves it empty.
     */
    public void setItems(List<MpuCardBizData> cards) {
        items.clear();
        if (cards != null) {
            items.addAll(cards);
        }
        notifyDataSetChanged();
    }

    public MpuCardBizData getItem(int position) {
        return items.get(position);
    }

    public void setAllSelected(boolean selected) {
        for (MpuCardBizData item : items) {
            item.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * A new list of the checked cards in display order, empty when none is checked.
     */
    public List<MpuCardBizData> getSelectedItems() {
        List<MpuCardBizData> selected = new ArrayList<>();
        for (MpuCardBizData item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /** Whether a checked item needs its SKU chosen before it can be added. */
    public boolean needSkuPanel() {
        // False when no card is checked; true as soon as one checked card needs a SKU choice.
        for (MpuCardBizData item : getSelectedItems()) {
            if (item.isNeedSkuPanel()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One view type: each row is a bare CheckBox.
        return new RecyclerView.ViewHolder(new CheckBox(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MpuCardBizData item = items.get(position);
        CheckBox box = (CheckBox) holder.itemView;
        // The old listener is removed first. A recycled box still holds the previous card's
        // listener, and setChecked would otherwise write this state into that card.
        box.setOnCheckedChangeListener(null);
        box.setText(item.getTitle());
        box.setChecked(item.isSelected());
        box.setOnCheckedChangeListener((button, checked) -> {
            item.setSelected(checked);
            CombinationUtils.refreshSummary(button.getContext());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
