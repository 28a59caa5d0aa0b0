/*
 * newInstance keeps the presenter, the lists and the chosen position as public fields, and
 * onCreateView lists each day of the chosen order's send time followed by its time slots. A tap
 * calls pick, which finds the send-time component (or the entry at the same index in components),
 * writes the slot id as "selectedId" into the order's package JSON and into the component fields,
 * hands the component to the presenter and removes the fragment. The lists are the caller's own,
 * not copies, so those writes are seen by anyone holding the same package objects or components.
 */
package com.garroto.hippo.buycore.view.periodpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.buycore.component.pack.WdkOrder;
import com.garroto.hippo.buycore.model.AvailableDate;
import com.garroto.hippo.buycore.view.BuyDrawerLayout;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery-time picker of the checkout: the selected order's (or package's) days with their
 * time slots; choosing a slot writes its id into the send-time component (and the package) and
 * sends the change, which rebuilds the page, then the picker closes.
 */
public class PeriodPickerFragment extends Fragment {
    public BuyTradePresenter presenter;
    public String relationBatch;
    public List<IDMComponent> components = new ArrayList<>();
    public List<JSONObject> packageItems = new ArrayList<>();
    public List<WdkOrder> orders = new ArrayList<>();
    public boolean isPackage;
    public int selectedPosition;
    public boolean isSelectable;

    public static PeriodPickerFragment newInstance(BuyTradePresenter presenter, String relationBatch,
            List<IDMComponent> components, List<JSONObject> packageItems, List<WdkOrder> orders,
            int selectedPosition, boolean isSelectable) {
        PeriodPickerFragment fragment = new PeriodPickerFragment();
        fragment.presenter = presenter;
        fragment.relationBatch = relationBatch;
        if (components != null) {
            fragment.components = components;
        }
        if (packageItems != null) {
            fragment.packageItems = packageItems;
        }
        if (orders != null) {
            fragment.orders = orders;
        }
        fragment.isPackage = packageItems != null && !packageItems.isEmpty();
        fragment.selectedPosition = selectedPosition;
        fragment.isSelectable = isSelectable;
        return fragment;
    }

    /** Closing the drawer removes the picker. */
    public BuyDrawerLayout.DrawerListener getDrawerListener() {
        return new BuyDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed() {
                close();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // An out-of-range position, including any position into an empty orders list, gives a
        // blank white view with no slots, so no tap can reach pick with it.
        if (selectedPosition < 0 || selectedPosition >= orders.size()) {
            return root;
        }
        WdkOrder order = orders.get(selectedPosition);
        for (AvailableDate date : order.getSendTime().getDateInfo().getAvailableDates()) {
            TextView day = new TextView(inflater.getContext());
            // The day row shows the date's title and falls back to its raw "date" value.
            day.setText(date.title != null ? date.title : date.date);
            root.addView(day);
            for (final AvailableDate.TimeSlot slot : date.getTimeSlots()) {
                TextView slotView = new TextView(inflater.getContext());
                slotView.setText(slot.title);
                slotView.setSelected(slot.selected);
                // With isSelectable false the slots still show, chosen ones marked, but they are
                // disabled, so taps don't reach pick.
                slotView.setEnabled(isSelectable);
                slotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(slot);
                    }
                });
                root.addView(slotView);
            }
        }
        return root;
    }

    void pick(AvailableDate.TimeSlot slot) {
        WdkOrder order = orders.get(selectedPosition);
        IDMComponent component = order.getSendTime().component;
        // When the send time carries no component, the entry at the same index in components
        // stands in; for example position 1 with two components uses components.get(1), while a
        // list of one leaves it null.
        if (component == null && selectedPosition < components.size()) {
            component = components.get(selectedPosition);
        }
        if (order.getPackageItem() != null) {
            order.getPackageItem().put("selectedId", slot.id);
        }
        // Without a component or its fields nothing goes to the presenter, yet the package id
        // written above stays and the picker still closes.
        if (component != null && component.getFields() != null) {
            component.getFields().put("selectedId", slot.id);
            if (presenter != null) {
                presenter.respondToLinkage(component);
            }
        }
        close();
    }

    private void close() {
        // When the fragment is no longer attached there is no manager, and close does nothing.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
