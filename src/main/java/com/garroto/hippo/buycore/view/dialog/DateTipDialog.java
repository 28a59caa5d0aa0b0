package com.garroto.hippo.buycore.view.dialog;

/** The delivery-date notice of the checkout; its listener hears the action chosen. */
public final class DateTipDialog {
    private DateTipDialog() {
    }

    public interface OnActionClickListener {
        void onActionClick(String action, String linkageKey, String keyWord);
    }
}
