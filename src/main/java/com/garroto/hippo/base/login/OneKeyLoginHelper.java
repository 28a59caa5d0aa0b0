/*
 * Static helpers for the login pages. The enabled and available checks both ask the SDK's
 * ServiceFactory for a NumberAuthService. The setup methods fill in the protocol text and the
 * header images, and showProtocolDialog asks for consent. The setup and dialog methods accept null
 * arguments without throwing.
 */
package com.garroto.hippo.base.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ali.user.mobile.service.NumberAuthService;
import com.ali.user.mobile.service.ServiceFactory;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * One-key (carrier number) login for the login pages: offered only when the sign-in SDK has a
 * number service; the protocol text and dialog ask for the agreement before logging in.
 */
public final class OneKeyLoginHelper {

    public interface ProtocolAcceptCallback {
        void onAccepted();
    }

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private OneKeyLoginHelper() {
    }

    public static boolean isOneKeyLoginEnabled() {
        // A null service from ServiceFactory means one-key login is not offered.
        return ServiceFactory.getService(NumberAuthService.class) != null;
    }

    public static boolean isOneKeyLoginAvailable() {
        // Same check as isOneKeyLoginEnabled, with no further condition.
        return isOneKeyLoginEnabled();
    }

    /** Tapping the protocol text toggles its checkbox. */
    public static void setupProtocolText(TextView protocolText, final CheckBox checkBox) {
        if (protocolText == null) {
            return;
        }
        protocolText.setText(R.string.login_protocol_text);
        // Without a checkbox, only the text is set and tapping it does nothing.
        if (checkBox != null) {
            protocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }
    }

    public static void setupHeaderImages(TUrlImageView[] headers) {
        if (headers == null) {
            return;
        }
        // Null entries in the array are skipped by setupHeaderImage.
        for (TUrlImageView header : headers) {
            setupHeaderImage(header);
        }
    }

    public static void setupHeaderImage(TUrlImageView header) {
        if (header != null) {
            header.setVisibility(View.VISIBLE);
        }
    }

    /** Asks for the protocol agreement; only agreeing calls back. */
    public static void showProtocolDialog(Activity activity, final ProtocolAcceptCallback callback) {
        // Showing a dialog on a finishing activity can fail, so the request is dropped and the
        // callback is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The cancel button has a null listener, so it only dismisses the dialog and the callback
        // is not called.
        new AlertDialog.Builder(activity)
            .setMessage(R.string.login_protocol_text)
            .setPositiveButton(R.string.login_protocol_agree, (dialog, which) -> {
                if (callback != null) {
                    callback.onAccepted();
                }
            })
            .setNegativeButton(R.string.login_protocol_cancel, null)
            .show();
    }
}
