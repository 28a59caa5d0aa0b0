/*
 * Click listener for a dialog that needs no presenter or parameters. It keeps only the dialog and
 * hands each click, with the clicked interface and button code, to
 * CartConfirmCallback.onNoticeClick.
 */
package hema.location;

import android.content.DialogInterface;

import com.garroto.hippo.uikit.dialog.CommonDialog;

/**
 * 购物车简单弹窗监听器
 * <p>按钮点击时转交 CartConfirmCallback 处理</p>
 */
public final class CartDialogDismissListener implements DialogInterface.OnClickListener {

    private final CommonDialog dialog;

    private CartDialogDismissListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(CommonDialog dialog) {
        return new CartDialogDismissListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        CartConfirmCallback.onNoticeClick(dialog, dialogInterface, which);
    }
}
