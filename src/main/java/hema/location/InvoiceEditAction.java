/*
 * Opens the invoice edit page from checkout. Unless the invoice component is grayed out, it builds
 * a URL from the component's editInvoiceUrl, or a default page chosen by environment, and appends
 * the invoice fields that are present as query parameters. It then starts the page for a result
 * and records a click with the shop id.
 */
package hema.location;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.buycore.util.TrackUtil;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票编辑
 *
 */
public class InvoiceEditAction extends BaseEventHandler {
    public InvoiceEditAction(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public void handleData(TradeEvent event) {
        IDMComponent current = event.getComponent();
        JSONObject fields = ComponentUtils2.getComponentFields(current);
        // A grayed-out component only shows its grayedOutDesc text as a toast; no page is opened
        // and nothing is tracked.
        if (fields.getBooleanValue("grayedOut")) {
            DialogToast.show(fields.getString("grayedOutDesc"));
            return;
        }
        String url = fields.getString("editInvoiceUrl");
        // buildUpon keeps any query already in the URL, so the appended fields follow it.
        Uri.Builder uriBuilder = Uri.parse(TextUtils.isEmpty(url) ? getInvoiceEditUrl() : url).buildUpon();
        if (uriBuilder == null) {
            return;
        }

        // Each key is copied under its own name, and keys missing from fields are skipped, so the
        // query holds only the fields the component has.
        appendInvoiceParam(uriBuilder, fields, "invEmail");
        appendInvoiceParam(uriBuilder, fields, "companyTaxNumber");
        appendInvoiceParam(uriBuilder, fields, "invoiceTitle");
        appendInvoiceParam(uriBuilder, fields, "invoiceType");
        appendInvoiceParam(uriBuilder, fields, "invoiceContentType");
        appendInvoiceParam(uriBuilder, fields, "detailInvoiceSampleUrl");
        appendInvoiceParam(uriBuilder, fields, "bigClassInvoiceSampleUrl");

        appendInvoiceParam(uriBuilder, fields, "payerBank");
        appendInvoiceParam(uriBuilder, fields, "payerAddress");
        appendInvoiceParam(uriBuilder, fields, "payerBankNo");
        appendInvoiceParam(uriBuilder, fields, "payerTel");
        appendInvoiceParam(uriBuilder, fields, "totalSupport");
        // The page is started with request code 39320, so its result comes back under that code.
        NavBuilder.from(mContext).startForResult(39320).openString(uriBuilder.build().toString());
        Map<String, String> properties = new HashMap<>();
        properties.put("shopid", TrackUtil.getShopId());
        TrackUtil.trackClick("Page_Checkout", "InvoiceClick", "a211289.9739442.c1009.1", properties);
    }

    private String getInvoiceEditUrl() {
        // The test-environment page is used only in a debug build whose environment is DAILY or
        // PREPARE; every other case gets the production page.
        if (Env.isDebugMode() && (Env.getEnvType() == Env.EnvType.DAILY || Env.getEnvType() == Env.EnvType.PREPARE)) {
            return "https://market.wapa.taobao.com/app/hmc/invoice/pages/Edit/index.html?from=buy-order ";
        }
        return "https://market.m.taobao.com/app/hmc/invoice/pages/Edit/index.html?from=buy-order";
    }

    /**
     * Only null is skipped, so an empty string is still appended. fastjson's getString turns a
     * non-string value such as true into "true", and appendQueryParameter encodes the value.
     */
    private void appendInvoiceParam(Uri.Builder builder, JSONObject fields, String key) {
        String value = fields.getString(key);
        if (value != null) {
            builder.appendQueryParameter(key, value);
        }
    }

    @Override
    public String getEventName() {
        return "buy_hm_invoice";
    }
}
