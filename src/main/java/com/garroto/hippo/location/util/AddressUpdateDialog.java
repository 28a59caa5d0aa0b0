/*
 * Parses an address model's status and turns it into callbacks. Status 2 reports false and then
 * shows an update-address dialog whose buttons report confirm or cancel. Any other status reports
 * true and shows nothing.
 */
package com.garroto.hippo.location.util;

import android.content.Context;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.uikit.dialog.HMDialog;

public class AddressUpdateDialog {

    public static void showUpdateAddressDialog(Context context, KAddressModel addressModel,
                                               AddressUpdateCallback callback) {
        // Status defaults to 0 when it cannot be parsed. For example, "abc" or a null status makes
        // parseInt throw NumberFormatException, so the callback gets onResult(true).
        int status = 0;
        try {
            status = Integer.parseInt(addressModel.getStatus());
        } catch (NumberFormatException ignore) {}

        // Status 2 reports onResult(false) before the dialog is even shown. The user's choice then
        // arrives separately, through onConfirm or onCancel.
        if (status == 2) {
            if (callback != null) {
                callback.onResult(false);
            }
            new HMDialog(context)
                .setTitle(context.getResources().getString(R.string.hm_address_update_address))
                .setMessage(context.getString(R.string.hm_address_update_address_hint))
                .setNegativeButton(context.getString(R.string.hm_address_update_address_cancel), (dialog) -> {
                    // Cancel dismisses before calling back, while confirm calls back before
                    // dismissing.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }).setPositiveButton(context.getResources().getString(R.string.hm_address_update_address), (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    dialog.dismiss();
                }).show();
        } else {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    /**
     * onResult is always called exactly once. onConfirm or onCancel follows only when status is
     * 2.
     */
    public interface AddressUpdateCallback {
        /**
         * Receives true for any status other than 2, and false for 2.
         */
        void onResult(boolean updateAddressSuccess);

        void onConfirm();

        void onCancel();
    }
}
