/*
 * Builds the pay-together dialog from an order card's related orders, lists them, and on confirm
 * hands the joined ids to OrderPayHelper. show turns the mixed unionOrderIds into RelevanceResult
 * rows, sets the fields, and copies everything into the arguments. onCreateDialog reads the
 * arguments back, so a dialog recreated by the fragment manager rebuilds the same rows.
 */
package com.garroto.hippo.order.relate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garroto.hippo.order.manager.OrderPayHelper;
import com.garroto.hippo.order.model.RelevanceResult;
import com.quadaren.txd.retail.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks to pay an order together with the orders it shares a promotion with (the card's
 * unionOrderIds: ids, or maps with bizOrderId, actTotalFee and orderCnt); paying pays them all in
 * one payment, from the page that asked (source).
 */
public class RelateOrderToPayDialogFragment extends DialogFragment {
    private String orderId;
    private int requestCode;
    private String source;
    /**
     * This list is filled first by show and then again from the arguments. onCreateDialog clears
     * it before refilling so the rows are not doubled.
     */
    private final List<RelevanceResult> orders = new ArrayList<>();

    public static void show(Activity activity, String orderId, int requestCode, int relateType, List<?> unionOrderIds, String source) {
        // A plain Activity cannot host a support DialogFragment, and a finishing one should not
        // show one, so both cases return without a dialog.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        RelateOrderToPayDialogFragment dialog = new RelateOrderToPayDialogFragment();
        dialog.orderId = orderId;
        dialog.requestCode = requestCode;
        dialog.source = source;
        // A null list is treated as empty, which gives a dialog with no related rows.
        for (Object item : unionOrderIds == null ? new ArrayList<>() : unionOrderIds) {
            // Maps become RelevanceResult through a JSON round trip, so their bizOrderId,
            // actTotalFee and orderCnt keys fill the fields. Any other item becomes an id only:
            // for example, the Long 12345 becomes "12345" with fee 0 and count 0.
            RelevanceResult order = item instanceof Map ? JSON.parseObject(JSON.toJSONString(item), RelevanceResult.class) : new RelevanceResult();
            if (!(item instanceof Map)) {
                order.bizOrderId = String.valueOf(item);
            }
            dialog.orders.add(order);
        }
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putInt("requestCode", requestCode);
        args.putString("source", source);
        args.putString("orders", JSON.toJSONString(dialog.orders));
        dialog.setArguments(args);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "relateOrderToPay");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("orderId");
            requestCode = args.getInt("requestCode");
            source = args.getString("source");
            // A null result is kept out, so orders ends up empty instead of failing.
            List<RelevanceResult> saved = JSON.parseArray(args.getString("orders"), RelevanceResult.class);
            orders.clear();
            if (saved != null) {
                orders.addAll(saved);
            }
        }
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        RelatedOrderAdapter adapter = new RelatedOrderAdapter(getActivity());
        adapter.setItems(orders);
        list.setAdapter(adapter);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.order_relate_pay_title)
                .setView(list)
                .setPositiveButton(R.string.order_relate_pay_together, (d, which) -> payTogether())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The current order goes first, empty ids are skipped, and each id is added once. For example,
     * orderId "A" with related ids A, B, empty and B gives [A, B], and the helper receives "A,B"
     * with the page's requestCode and source.
     */
    private void payTogether() {
        List<String> ids = new ArrayList<>();
        ids.add(orderId);
        for (RelevanceResult order : orders) {
            if (!TextUtils.isEmpty(order.bizOrderId) && !ids.contains(order.bizOrderId)) {
                ids.add(order.bizOrderId);
            }
        }
        OrderPayHelper.payByBizOrders(getActivity(), TextUtils.join(",", ids), null, null, requestCode, null, source);
    }
}
