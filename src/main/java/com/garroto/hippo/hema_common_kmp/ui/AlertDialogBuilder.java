package com.garroto.hippo.hema_common_kmp.ui;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.BooleanCallback;

import kotlin.Metadata;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mutable, fluent description of an alert dialog. Every field is optional. A missing button or
 * listener is simply left off the dialog.
 */
public final class AlertDialogBuilder {
    public static transient volatile IpChange $ipChange;

    @Nullable
    private DialogButton negativeButton;

    @Nullable
    private BooleanCallback<? super AlertDialogBuilder, Unit> onDismiss;

    @Nullable
    private DialogButton positiveButton;

    @Nullable
    private String title;

    @Nullable
    private String message;

    @Nullable
    public final String getTitle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return this.title;
    }

    /**
     * setTitle and withTitle write the same field. The with* forms return this so calls can be
     * chained.
     */
    public final void setTitle(@Nullable String title) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, title});
        } else {
            this.title = title;
        }
    }

    @Nullable
    public final String getMessage() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
        }
        return this.message;
    }

    public final void setMessage(@Nullable String message) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, message});
        } else {
            this.message = message;
        }
    }

    @Nullable
    public final DialogButton getPositiveButton() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.positiveButton : (DialogButton) ipChange.ipc$dispatch("4b551365", new Object[]{this});
    }

    @Nullable
    public final DialogButton getNegativeButton() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.negativeButton : (DialogButton) ipChange.ipc$dispatch("e5f5d5e6", new Object[]{this});
    }

    @Nullable
    public final BooleanCallback<AlertDialogBuilder, Unit> getDismissListener() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? (BooleanCallback<AlertDialogBuilder, Unit>) this.onDismiss : (BooleanCallback) ipChange.ipc$dispatch("c5c54eda", new Object[]{this});
    }

    @NotNull
    public final AlertDialogBuilder withTitle(@NotNull String title) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AlertDialogBuilder) ipChange.ipc$dispatch("fa436452", new Object[]{this, title});
        }
        this.title = title;
        return this;
    }

    @NotNull
    public final AlertDialogBuilder withMessage(@NotNull String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AlertDialogBuilder) ipChange.ipc$dispatch("edd2e893", new Object[]{this, msg});
        }
        this.message = msg;
        return this;
    }

    /**
     * Replaces any positive button set earlier. A null callback gives a button that only
     * dismisses.
     */
    @NotNull
    public final AlertDialogBuilder withPositiveButton(@NotNull String text, @Nullable BooleanCallback<? super AlertDialogBuilder, Unit> booleanCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AlertDialogBuilder) ipChange.ipc$dispatch("ecc60880", new Object[]{this, text, booleanCallback});
        }
        this.positiveButton = new DialogButton(text, booleanCallback);
        return this;
    }

    /**
     * Replaces any negative button set earlier. A null callback gives a button that only
     * dismisses.
     */
    @NotNull
    public final AlertDialogBuilder withNegativeButton(@NotNull String text, @Nullable BooleanCallback<? super AlertDialogBuilder, Unit> booleanCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AlertDialogBuilder) ipChange.ipc$dispatch("cff1bbc1", new Object[]{this, text, booleanCallback});
        }
        this.negativeButton = new DialogButton(text, booleanCallback);
        return this;
    }

    /**
     * Passing null clears a listener set earlier.
     */
    @NotNull
    public final AlertDialogBuilder withDismissListener(@Nullable BooleanCallback<? super AlertDialogBuilder, Unit> onDismiss) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AlertDialogBuilder) ipChange.ipc$dispatch("34d2a4b6", new Object[]{this, onDismiss});
        }
        this.onDismiss = onDismiss;
        return this;
    }

    /**
     * Hands this same object to DialogHelper without copying it. Field changes made before the
     * posted task runs are what the dialog shows.
     */
    public final void show() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
        } else {
            DialogHelper.showKmpAlertDialog(this);
        }
    }
}
