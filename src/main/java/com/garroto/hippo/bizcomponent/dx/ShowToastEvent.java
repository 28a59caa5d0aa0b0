/*
 * Shows a DialogToast with the message param of a DinamicX event.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.Map;

/**
 * @description 展示hippo toast。
 * 《qap://dinamicx/showToast?message=error》
 */
public class ShowToastEvent extends DxEventHandler {
    @Override
    public void handleEvent(com.garroto.hippo.dx.DxEvent event, Context context, View view, Map<String, Object> params) {
        // The message param is cast straight to String, so it must be a String or absent; null or
        // empty text shows no toast.
        String message = (String) params.get("message");
        if (!TextUtils.isEmpty(message)) {
            DialogToast.show(message);
        }
    }

    @Override
    public String getEventName() {
        return "showToast";
    }
}
