package com.garroto.hippo.comment.submitv3.action;

/** What a review form cell asks its page to do. */
public enum Action {
    ERROR_IMAGE_REFRESH,
    BTN_STATUS_REFRESH,
    SHOW_KEYBOARD_VIEW,
    SHOW_KEYBOARD_HINT_VIEW,
    REFRESH,
    SHOW_IMAGE,
    CHOOSER_IMAGE,
    ITEM_RATE,
    SERVICE_RATE
}
