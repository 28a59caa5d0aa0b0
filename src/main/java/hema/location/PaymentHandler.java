/*
 * Handles a pay action from the order list or the order detail page. It reads order fields from
 * the first parameter map, shows the loading view, and runs OrderPayChecker before paying. When
 * the checker's callback fires, the loading view is hidden and one of two things happens. If
 * hasPromRO is true, a related-order payment dialog opens. Otherwise the payInfo map is unpacked
 * and passed to OrderPayHelper.startPay. A parsing failure before the check hides the loading view
 * and ends the action.
 */
package hema.location;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.order.detailUltron.OrderUltronDetailActivity;
import com.garroto.hippo.order.listUltron.OrderListView;
import com.garroto.hippo.order.manager.OrderPayChecker;
import com.garroto.hippo.order.manager.OrderPayHelper;
import com.garroto.hippo.order.relate.RelateOrderToPayDialogFragment;
import com.garroto.hippo.uikit.HMLoadingView;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PaymentHandler implements ActionHandler {

    private OrderListView listDelegate;
    public String source;

    public PaymentHandler(OrderListView listDelegate, String source) {
        this.listDelegate = listDelegate;
        this.source = source;
    }

    @Nullable
    @Override
    public Object handle(@Nullable final List<?> list) {
        try {
            // A null or empty list, or a first element that is not a map, throws before
            // showLoading and falls into the catch, which still calls hideLoading.
            final Map<String, Object> params = (Map<String, Object>) list.get(0);
            showLoading();

            // A missing hasPromRO becomes the string "null", which parses to false.
            boolean hasPromRO = Boolean.parseBoolean(String.valueOf(params.get("hasPromRO")));
            final String orderId = String.valueOf(params.get("orderId"));
            final List unionOrderIds = (List) params.get("unionOrderIds");
            // A missing or non-numeric businessType throws NumberFormatException here, which the
            // outer catch absorbs.
            final int businessType = Integer.parseInt(String.valueOf(params.get("businessType")));
            // On the order detail activity the business line is forced to 1. Elsewhere it equals
            // businessType, so businessType 3 gives 3.
            final int businessLine = listDelegate.getActivity() instanceof OrderUltronDetailActivity ? 1 : businessType;


            OrderPayChecker.PayActionCallback callback = new OrderPayChecker.PayActionCallback() {
                @Override
                public void onComplete(boolean isComplete) {

                    // isComplete is not consulted, so the loading view is hidden and the branch
                    // below runs on every completion.
                    dismissLoading();
                    if (hasPromRO) {
                        RelateOrderToPayDialogFragment.show(listDelegate.getActivity(), orderId, 2, 1, unionOrderIds, source);
                    } else {
                        Map<String, Object> payInfo = (Map<String, Object>) params.get("payInfo");

                        // A missing webFormType or redirectType becomes the string "null", while a
                        // missing payUrl becomes "" and a missing paid value becomes false.
                        String webFormType = String.valueOf(payInfo.get("webFormType"));
                        Object value = payInfo.get("payUrl");
                        String payUrl = value != null ? String.valueOf(value) : "";
                        String redirectType = String.valueOf(payInfo.get("redirectType"));
                        value = payInfo.get("paid");
                        boolean paid = value != null && Boolean.parseBoolean(String.valueOf(value));

                        org.json.JSONObject attributes = null;
                        JSONObject postCashier = null;
                        // A missing or malformed attributes value leaves attributes null instead
                        // of stopping the payment, and postCashier is handled the same way below.
                        try {
                            attributes = new org.json.JSONObject(String.valueOf(payInfo.get("attributes")));
                        } catch (Exception e) {
                        }

                        try {
                            if (payInfo.get("postCashier") != null) {
                                postCashier = JSONObject.parseObject(payInfo.get("postCashier").toString());
                            }
                        } catch (Exception e) {
                        }

                        OrderPayHelper.startPay(getActivity(), payUrl, orderId, source, businessLine, webFormType, redirectType, paid, getLoadingView(), attributes, postCashier);
                    }
                }
            };

            OrderPayChecker.check(callback, "OrderPage");
        } catch (Exception ex) {
            dismissLoading();
        }
        // Returns null on every path, whether payment starts or parsing fails.
        return null;
    }

    private HMLoadingView getLoadingView() {
        return listDelegate.getLoadingView();
    }

    private Activity getActivity() {
        return listDelegate.getActivity();
    }

    private void dismissLoading() {
        listDelegate.hideLoading();
    }

    private void showLoading() {
        listDelegate.showLoading();
    }
}
