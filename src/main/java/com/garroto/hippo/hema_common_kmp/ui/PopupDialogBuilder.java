package com.garroto.hippo.hema_common_kmp.ui;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.BooleanCallback;

import kotlin.Metadata;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fluent description of a bottom popup. Title and message must both be set, or show() displays
 * nothing.
 */
public final class PopupDialogBuilder {
    public static transient volatile IpChange $ipChange;

    @Nullable
    private BooleanCallback<? super PopupDialogBuilder, Unit> onDismiss;

    @Nullable
    private String title;

    @Nullable
    private String message;

    @Nullable
    public final String getTitle() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.title : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Nullable
    public final String getMessage() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.message : (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
    }

    @Nullable
    public final BooleanCallback<PopupDialogBuilder, Unit> getDismissListener() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? (BooleanCallback<PopupDialogBuilder, Unit>) this.onDismiss : (BooleanCallback) ipChange.ipc$dispatch("b662041c", new Object[]{this});
    }

    /**
     * The with* methods overwrite the field and return this so calls can be chained.
     */
    @NotNull
    public final PopupDialogBuilder withTitle(@NotNull String title) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (PopupDialogBuilder) ipChange.ipc$dispatch("13245bef", new Object[]{this, title});
        }
        this.title = title;
        return this;
    }

    @NotNull
    public final PopupDialogBuilder withMessage(@NotNull String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (PopupDialogBuilder) ipChange.ipc$dispatch("6b3e030", new Object[]{this, msg});
        }
        this.message = msg;
        return this;
    }

    /**
     * Posts the display task. The builder is not copied, so its fields are read when that task
     * runs.
     */
    public final void show() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
        } else {
            DialogHelper.showBottomPopupDialog(this);
        }
    }
}
