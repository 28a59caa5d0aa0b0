package com.garroto.hippo.hema_common_kmp.ui;

import hema.location.BooleanCallback;

import kotlin.Unit;

/** A button of a KMP alert dialog: its text and what it runs on the builder when tapped. */
public final class DialogButton {
    private final String text;
    private final BooleanCallback<? super AlertDialogBuilder, Unit> callback;

    public DialogButton(String text, BooleanCallback<? super AlertDialogBuilder, Unit> callback) {
        this.text = text;
        this.callback = callback;
    }

    public String getText() {
        return text;
    }

    @SuppressWarnings("unchecked")
    public BooleanCallback<AlertDialogBuilder, Unit> getCallback() {
        return (BooleanCallback<AlertDialogBuilder, Unit>) callback;
    }
}
