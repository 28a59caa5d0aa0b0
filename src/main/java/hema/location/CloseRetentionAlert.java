/*
 * Shows a two-button dialog asking whether to give up the current selection, and reports the
 * confirm choice to an optional SkeletonHelper given at construction. showCloseRetentionAlert
 * builds and shows the dialog, wiring the two static callbacks to its buttons; of those, the
 * confirm one alone reaches the listener.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ui.AlertDialogBuilder;
import com.garroto.hippo.hema_order_kmp.additionorder.SkeletonHelper;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public final class CloseRetentionAlert {
    /**
     * When set, each method here passes its arguments to this object's ipc$dispatch and returns
     * that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    @Nullable
    private final SkeletonHelper listener;

    public CloseRetentionAlert(@Nullable SkeletonHelper helper) {
        this.listener = helper;
    }

    /**
     * Runs for the 确定 (confirm) button and calls onConfirm with null; with no listener it just
     * returns Unit.
     */
    private static final Unit onConfirmClicked(CloseRetentionAlert alert, AlertDialogBuilder alertDialogBuilder) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Unit) ipChange.ipc$dispatch("30cc4b10", new Object[]{alert, alertDialogBuilder});
        }
        SkeletonHelper listener = alert.listener;
        if (listener != null) {
            listener.onConfirm(null);
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs for the 取消 (cancel) button; it returns Unit without touching the listener.
     */
    private static final Unit onCancelClicked(CloseRetentionAlert alert, AlertDialogBuilder alertDialogBuilder) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Unit) ipChange.ipc$dispatch("245bcf51", new Object[]{alert, alertDialogBuilder});
        }
        return Unit.INSTANCE;
    }

    public final void showCloseRetentionAlert() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        try {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder();
            alertDialogBuilder.setMessage("好不容易选好，确定要取消么？");
            // The confirm label goes on the negative button and the cancel label on the positive
            // one, so each callback follows its label, not the button role.
            alertDialogBuilder.withNegativeButton("确定", builder -> onConfirmClicked(this, builder));
            alertDialogBuilder.withPositiveButton("取消", builder -> onCancelClicked(this, builder));
            alertDialogBuilder.show();
        } catch (Exception e) {
            String message = "[KHMCloseRetentionAlert] Error in showRetentionAlert: " + e.getMessage();
            System.out.println(message);
        }
    }
}
