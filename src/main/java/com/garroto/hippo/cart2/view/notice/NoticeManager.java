package com.garroto.hippo.cart2.view.notice;

import android.content.SharedPreferences;

import hema.location.AppContextHolder;

/**
 * Remembers the cart notices the user closed; the cart query sends their ids as hideNotice so the
 * server leaves them out.
 */
public class NoticeManager {
    private static final NoticeManager INSTANCE = new NoticeManager();

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("cart_notice", 0);
    }

    /** The closed notices' ids, comma separated; empty when none. */
    public String getHideNotice() {
        return prefs().getString("hideNotice", "");
    }

    public void hideNotice(String noticeId) {
        String hidden = getHideNotice();
        prefs().edit().putString("hideNotice", hidden.isEmpty() ? noticeId : hidden + "," + noticeId).apply();
    }
}
