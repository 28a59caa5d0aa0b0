/*
 * Static helpers: one shows an out-of-range dialog whose buttons run optional confirm and cancel
 * actions, and the other asks ShopIdHelper whether a location shop id covers all shops in a
 * decision entity.
 */
package com.garroto.hippo.location.util;

import android.app.Activity;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.uikit.dialog.HMDialog;

import hema.location.ShopIdHelper;

public final class AddressRangeDialog {

    public static void showOutOfRangeDialog(Activity activity, String dialogText, Runnable confirmAction, Runnable cancelAction) {
        // A null or finishing activity shows no dialog, and neither action runs.
        if (activity != null && !activity.isFinishing()) {
            new HMDialog(activity)
                .setTitle(activity.getString(R.string.hippo_addr_range_limit)).setMessage(dialogText)
                .setPositiveButton(activity.getString(R.string.hm_address_ok), (dialog, which) -> {
                    if (confirmAction != null) {
                        // The action runs before the dialog is dismissed, and a null action just
                        // dismisses.
                        confirmAction.run();
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(activity.getString(R.string.hm_address_cancel), (dialog) -> {
                    if (cancelAction != null) {
                        cancelAction.run();
                    }
                    dialog.dismiss();
                }).show();
        }
    }

    public static boolean checkShopDecision(String locationShopId, KShopDecideEntity shopDecideEntity) {
        // The result comes straight from containsAllShops.
        return ShopIdHelper.INSTANCE.containsAllShops(locationShopId, shopDecideEntity);
    }
}
