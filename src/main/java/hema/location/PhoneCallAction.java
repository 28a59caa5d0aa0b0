/*
 * Shows a dialog with a phone number and, when the user confirms, opens the dialer with that
 * number. The number comes from phoneNum in a JSON third argument, or else from the second
 * argument. Every time the dialog is shown, a phone click event is also tracked if SKU info
 * exists.
 */
package hema.location;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.util.DetailTrackUtil;

public class PhoneCallAction extends ActionBase {

    public PhoneCallAction(String url, UltronContext host) {
        super(url, host);
    }

    @Override
    public void onAction(int id, Object[] args) {

        // With a JSON third argument, a missing phoneNum key means no dialog is shown. Otherwise
        // args[1] is used directly, so it must be present and non-null.
        if (args.length >= 3 && args[2] instanceof JSONObject) {
            JSONObject extendVal = (JSONObject) args[2];
            if (extendVal != null && extendVal.containsKey("phoneNum")) {
                showPhoneDialog(extendVal.getString("phoneNum"));
            }
        } else {
            showPhoneDialog(args[1].toString());
        }

    }

    private void showPhoneDialog(final String phoneNumber) {
        new AlertDialog.Builder(host.getContext())
                .setMessage(phoneNumber)
                .setPositiveButton(host.getContext().getString(R.string.detail_activity_call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // ACTION_DIAL fills in the dialer without placing the call; if no app
                            // handles it, the exception is swallowed and the dialog just closes.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                            host.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no dialer available
                        }

                    }
                }).setNegativeButton(host.getContext().getString(R.string.detail_activity_cancel), null).create().show();

        // Tracking happens when the dialog is shown, not when the user taps call.
        SkuInfo skuInfoMDO = host.getDetailModel().getSkuInfo();
        if (null != skuInfoMDO) {
            DetailTrackUtil.clickUT("shangpin_phone", "Page_Detail", "a211289.8208021.shangpin.phone", skuInfoMDO.itemId, skuInfoMDO.shopId);
        }

    }
}
