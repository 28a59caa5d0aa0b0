package com.garroto.hippo.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.share.core.ShareParams;

/**
 * The share code ("password") channel: the code is the share text and its link, which the receiver
 * pastes into the app; it is put on the clipboard and the callback set last is told the result.
 */
public class TaoCodeHelper {

    private static DataCallback<String> callback;

    public static void setCallback(DataCallback<String> dataCallback) {
        callback = dataCallback;
    }

    public static void generate(Context context, ShareParams shareParams) {
        final DataCallback<String> target = callback;
        String link = !TextUtils.isEmpty(shareParams.copyLink) ? shareParams.copyLink : shareParams.linkUrl;
        if (TextUtils.isEmpty(link)) {
            if (target != null) {
                target.onFailure("no link");
            }
            return;
        }
        String code = TextUtils.isEmpty(shareParams.extContent) ? link : shareParams.extContent + " " + link;
        ShareUrlHelper.copyText(code, new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (target != null) {
                    target.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (target != null) {
                    target.onFailure(message);
                }
            }
        });
    }
}
