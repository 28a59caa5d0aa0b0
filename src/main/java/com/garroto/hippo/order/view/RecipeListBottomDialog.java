/*
 * A DialogFragment that lists recipe names as plain text rows, built from the items that
 * newInstance stored in its arguments. Tapping a row with a detail URL opens that URL and closes
 * the dialog.
 */
package com.garroto.hippo.order.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garroto.hippo.nav.NavBuilder;

import java.io.Serializable;
import java.util.ArrayList;

/** The recipes made for an order's goods, one row each; a row opens its recipe page (detailUrl). */
public class RecipeListBottomDialog extends DialogFragment {
    private static final String KEY_ITEMS = "recipeList";
    private static final String KEY_ORDER_ID = "orderId";

    /**
     * Serializable so a list of these items can travel in the arguments bundle and come back after
     * the fragment is recreated.
     */
    public static class RecipeItem implements Serializable {
        public String aiRecipeId;
        public String name;
        public String imageUrl;
        public String detailUrl;
    }

    public static RecipeListBottomDialog newInstance(ArrayList<RecipeItem> items, String orderId) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ITEMS, items);
        args.putString(KEY_ORDER_ID, orderId);
        RecipeListBottomDialog dialog = new RecipeListBottomDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // requireArguments throws if the dialog was not created through newInstance, and the loop
        // below needs a non-null list.
        ArrayList<RecipeItem> items = (ArrayList<RecipeItem>) requireArguments().getSerializable(KEY_ITEMS);
        for (final RecipeItem item : items) {
            TextView row = new TextView(inflater.getContext());
            row.setText(item.name);
            row.setOnClickListener(v -> {
                // A row without detailUrl ignores the tap and leaves the dialog open.
                if (!TextUtils.isEmpty(item.detailUrl)) {
                    NavBuilder.from(v.getContext()).openString(item.detailUrl);
                    // The dialog is dismissed only after navigation has been started.
                    dismiss();
                }
            });
            list.addView(row);
        }
        return list;
    }
}
