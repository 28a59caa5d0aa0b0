/*
 * Shows a dialog on the top activity with one button for each candidate shop group, and passes the
 * tapped group to the callback after dismissing the dialog.
 */
package com.garroto.hippo.location.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.service.decision.DecisionChooseCallback;
import com.garroto.hippo.uikit.dialog.HMDialog;

import hema.location.ActivityStack;

import java.util.List;

/**
 * Asks which of several shop groups should serve an address (one button a group, by its name) on
 * the page in front, and hands the chosen group on.
 */
public class KGroupChooserDialog {

    private final List<KShopGroupEntity> groups;
    private final DecisionChooseCallback callback;

    public KGroupChooserDialog(List<KShopGroupEntity> groups, DecisionChooseCallback callback) {
        this.groups = groups;
        this.callback = callback;
    }

    public void show() {
        Activity activity = ActivityStack.getTopActivity();
        // Without a foreground activity or any group, nothing shows and the callback is never
        // called.
        if (activity == null || groups == null || groups.isEmpty()) {
            return;
        }
        HMDialog dialog = new HMDialog(activity).setTitle(activity.getString(com.quadaren.txd.retail.R.string.hm_address_choose_group));
        for (final KShopGroupEntity group : groups) {
            // The label falls back from group name to shop name to biz group type; for example, a
            // group with an empty name but a shop name shows the shop name.
            String name = !TextUtils.isEmpty(group.getGroupName()) ? group.getGroupName()
                    : !TextUtils.isEmpty(group.getShopName()) ? group.getShopName() : group.getBizGroupType();
            dialog.addButton(name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // Dismissed first, so the dialog is already closed when the callback runs.
                    d.dismiss();
                    callback.onChoose(group);
                }
            });
        }
        dialog.show();
    }
}
