package hema.location;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garroto.hippo.nav.NavBuilder;

/**
 * Opens the pages of one payment of orders: the web cashier (for the caller's request code) and,
 * once paid, the pay result page with the orders, the cashier type and the pay order id.
 */
public class PayPageOpener {
    static final String RESULT_URL = "https://web.shop.example/paysuccess";

    private final String bizOrderIds;
    private final boolean forbidBindCard;
    private final Activity activity;
    private final String cashierType;
    private final int requestCode;
    private String payOrderId;
    private org.json.JSONObject requestJson;

    public PayPageOpener(String bizOrderIds, boolean forbidBindCard, Activity activity, String cashierType, int requestCode) {
        this.bizOrderIds = bizOrderIds;
        this.forbidBindCard = forbidBindCard;
        this.activity = activity;
        this.cashierType = cashierType;
        this.requestCode = requestCode;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setRequestJson(org.json.JSONObject requestJson) {
        this.requestJson = requestJson;
    }

    /** Opens the cashier page at this URL, with the orders as extras. */
    public boolean openCashier(String cashierUrl) {
        if (activity == null || TextUtils.isEmpty(cashierUrl)) {
            return false;
        }
        return NavBuilder.from(activity).withExtras(extras()).startForResult(requestCode).openString(cashierUrl);
    }

    public boolean openResultPage() {
        return openResultPageWithData(requestJson);
    }

    /** Opens the pay result page; the data of the payment's request goes along as the extra "requestJson". */
    public boolean openResultPageWithData(org.json.JSONObject data) {
        if (activity == null || TextUtils.isEmpty(bizOrderIds)) {
            return false;
        }
        Uri.Builder url = Uri.parse(RESULT_URL).buildUpon().appendQueryParameter("bizOrderIds", bizOrderIds);
        if (!TextUtils.isEmpty(cashierType)) {
            url.appendQueryParameter("cashierType", cashierType);
        }
        if (!TextUtils.isEmpty(payOrderId)) {
            url.appendQueryParameter("payOrderId", payOrderId);
        }
        Bundle extras = extras();
        if (data != null) {
            extras.putString("requestJson", data.toString());
        }
        return NavBuilder.from(activity).withExtras(extras).openString(url.build().toString());
    }

    private Bundle extras() {
        Bundle extras = new Bundle();
        extras.putString("bizOrderIds", bizOrderIds);
        extras.putString("payOrderId", payOrderId);
        extras.putString("cashierType", cashierType);
        extras.putBoolean("forbidBindCard", forbidBindCard);
        return extras;
    }
}
