/*
 * Shows a save floor's title and subtitle in a platform alert dialog, but only once a menu config
 * has been set. Each show dismisses any dialog still on screen, so at most one of this menu's
 * dialogs stays open.
 */
package com.garroto.hippo.detail.ultron.dialog.hemax;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import hema.location.SaveFloorMenuHelper;

/** The save floor's common menu: shows the floor's fields (title, text) for the configured scene. */
public class UltronSaveFloorCommomMenu {
    private final Context context;
    private SaveFloorMenuHelper.MenuConfig menuConfig;
    private AlertDialog dialog;

    public UltronSaveFloorCommomMenu(Context context) {
        this.context = context;
    }

    public void setMenuConfig(SaveFloorMenuHelper.MenuConfig menuConfig) {
        this.menuConfig = menuConfig;
    }

    /** params: {"fields": the save floor}. */
    public void show(JSONObject params) {
        // Null params, a missing "fields" object or no config yet all show nothing; the config's
        // own content is not read here.
        JSONObject fields = params == null ? null : params.getJSONObject("fields");
        if (fields == null || menuConfig == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context).setTitle(fields.getString("title"))
                .setMessage(fields.getString("subTitle")).show();
    }
}
