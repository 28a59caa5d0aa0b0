package com.garroto.hippo.share.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garroto.hippo.base.DataCallback;

import hema.location.AppContextHolder;

import java.util.regex.Pattern;

/** Links of the share kit: whether a link is already URL-encoded, and copying a text to the clipboard. */
public class ShareUrlHelper {

    /** Navigation flags of a page a share channel opens (it may be opened from the application context). */
    public static final int NAV_OPTION = Intent.FLAG_ACTIVITY_NEW_TASK;

    private static final Pattern ENCODED = Pattern.compile("%[0-9a-fA-F]{2}");

    /** A link holding an escape (%xx) and no raw separator of a nested link is taken as encoded. */
    public static boolean isUrlEncoded(String url) {
        if (TextUtils.isEmpty(url) || !ENCODED.matcher(url).find()) {
            return false;
        }
        return !url.contains("://");
    }

    public static void copyText(String text, DataCallback<String> callback) {
        try {
            ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
            callback.onSuccess(text);
        } catch (RuntimeException e) {
            callback.onFailure(e.getMessage());
        }
    }
}
