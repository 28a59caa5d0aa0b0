/*
 * Shows a save floor module as a platform alert dialog with its title and subtitle. Only a module
 * with a link gets a confirm button, and that button opens the link from the Ultron context's
 * activity. Tracking params, when given, become page properties once the dialog is shown.
 */
package com.garroto.hippo.detail.ultron.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.viewholder.module.SavefloorModule;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.UtTracker;

/** The save floor's dialog: its title and text; with a link, a button opens it. */
public class SavefloorDialog {
    private final Context context;
    private final UltronContext ultronContext;

    public SavefloorDialog(Context context, UltronContext ultronContext) {
        this.context = context;
        this.ultronContext = ultronContext;
    }

    public void show(final SavefloorModule module, JSONObject trackParams) {
        // A null module or a finishing activity shows nothing, and a context that is not an
        // Activity is never checked for finishing.
        if (module == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(module.title).setMessage(module.subTitle);
        if (!TextUtils.isEmpty(module.jumpUrl)) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> NavBuilder.from(ultronContext.getActivity()).openString(module.jumpUrl));
        }
        builder.show();
        if (trackParams != null) {
            UtTracker.updatePageProperties(ultronContext.getActivity(), trackParams);
        }
    }
}
