/*
 * Dialog for an available update, built from the hm_update_ready_dialog layout. The constructor
 * hides the cancel button for a strong alert and titles the dialog with the layout's own title
 * plus the version from UpdateConfigManager. bindConfig fills the detail area from an
 * HMUpdateConfigInfo, and the button setters attach clicks that dismiss the dialog before running
 * the caller's listener. Callers set the texts and listeners after construction; the title can be
 * replaced with setTitle.
 */
package com.garroto.hippo.launcher.init.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.launcher.init.update.UpdateConfigManager;
import com.garroto.hippo.launcher.init.update.model.HMUpdateConfigInfo;
import com.garroto.hippo.launcher.init.update.widget.UpdatePageContentView;
import com.taobao.update.apk.MainUpdateData;

import java.util.Collections;

/**
 * The update dialog: a title, the new version's details (one UpdatePageContentView per entry of
 * the update rule) and the confirm and cancel buttons. A strong alert has no cancel button and
 * can't be dismissed.
 */
public class UpdateReadyDialog extends Dialog {

    private final TextView titleView;
    private final TextView subTitleView;
    private final LinearLayout detailView;
    private final TextView confirmView;
    private final TextView cancelView;

    public UpdateReadyDialog(Activity activity, boolean strongAlert, boolean cancelable) {
        super(activity);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hm_update_ready_dialog);
        titleView = findViewById(R.id.update_ready_title);
        subTitleView = findViewById(R.id.update_ready_subtitle);
        detailView = findViewById(R.id.update_ready_detail);
        confirmView = findViewById(R.id.update_ready_confirm);
        cancelView = findViewById(R.id.update_ready_cancel);
        cancelView.setVisibility(strongAlert ? View.GONE : View.VISIBLE);
        // A strong alert overrides cancelable, so back can't dismiss it even when cancelable is
        // true.
        setCancelable(cancelable && !strongAlert);
        // Touching outside never dismisses the dialog, whatever the flags.
        setCanceledOnTouchOutside(false);
        MainUpdateData update = UpdateConfigManager.getMainUpdateData();
        // A layout title "New version" with update version 2.1 gives "New version 2.1"; with no
        // update the layout title stays. The null subtitle hides the subtitle row.
        setTitle(update == null ? titleView.getText().toString()
                : titleView.getText() + " " + update.version, null);
    }

    public void setTitle(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        // A null or empty subtitle hides the row instead of leaving a blank line.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    public void setDetailVisible(boolean visible) {
        detailView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** One page per entry of the rule; with none, one page with the update's own description. */
    public void bindConfig(HMUpdateConfigInfo info) {
        // Cleared first, so binding again doesn't stack pages from an earlier call.
        detailView.removeAllViews();
        if (info.info == null || info.info.isEmpty()) {
            HMUpdateConfigInfo.Information page = new HMUpdateConfigInfo.Information();
            MainUpdateData update = UpdateConfigManager.getMainUpdateData();
            page.contentText = update == null ? null : update.info;
            // The fallback page is written into the caller's info, which keeps this one-element,
            // fixed-size list afterwards.
            info.info = Collections.singletonList(page);
        }
        for (HMUpdateConfigInfo.Information page : info.info) {
            UpdatePageContentView view = new UpdatePageContentView(getContext());
            view.setData(info, page);
            detailView.addView(view);
        }
    }

    public void setConfirmButton(String text, final View.OnClickListener listener) {
        // Null or empty text keeps the label from the layout.
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs.
                dismiss();
                listener.onClick(v);
            }
        });
    }

    /** Cancelling by back answers as the cancel button does. */
    public void setCancelButton(String text, final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
        // Cancelling by back calls the same listener with cancelView as its view; for a strong
        // alert back never cancels, because the dialog isn't cancelable.
        setOnCancelListener(dialog -> listener.onClick(cancelView));
    }
}
