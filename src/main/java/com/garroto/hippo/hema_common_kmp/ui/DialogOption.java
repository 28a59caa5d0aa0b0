package com.garroto.hippo.hema_common_kmp.ui;

import hema.location.BooleanCallback;

import kotlin.Unit;

/** A row of a KMP bottom sheet: its text and what it runs on the sheet's config when tapped. */
public final class DialogOption {
    private final String text;
    private final BooleanCallback<? super BottomSheetConfig, Unit> callback;

    public DialogOption(String text, BooleanCallback<? super BottomSheetConfig, Unit> callback) {
        this.text = text;
        this.callback = callback;
    }

    public String getText() {
        return text;
    }

    @SuppressWarnings("unchecked")
    public BooleanCallback<BottomSheetConfig, Unit> getCallback() {
        return (BooleanCallback<BottomSheetConfig, Unit>) callback;
    }
}
