package com.garroto.hippo.order.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garroto.hippo.nav.NavBuilder;

import hema.location.AppContextHolder;
import hema.location.MineConfig;

/**
 * Contacts customer service as an order page asks: content type 0 or 1 opens the content (a service
 * page URL), 2 dials it; without content the app's service number (remote config) is dialled.
 */
public final class CustomerServiceHelper {
    private CustomerServiceHelper() {
    }

    public static void open(int contentType, String content, String orderId, boolean fromDetail) {
        if ((contentType == 0 || contentType == 1) && !TextUtils.isEmpty(content)) {
            NavBuilder.from(AppContextHolder.getContext()).openString(content);
            return;
        }
        String phone = contentType == 2 && !TextUtils.isEmpty(content) ? content : MineConfig.getCustomerServicePhone();
        try {
            AppContextHolder.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no dialler on this device
        }
    }
}
