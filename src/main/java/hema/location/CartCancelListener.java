/*
 * Dialog cancel listener that keeps a presenter, dialog parameters and the dialog. On cancel it
 * passes them, with the cancelled DialogInterface, to CartConfirmHelper.onDialogDismiss.
 */
package hema.location;

import android.content.DialogInterface;

import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.uikit.dialog.CommonDialog;

/**
 * 购物车弹窗取消监听器
 * <p>弹窗取消时转交 CartConfirmHelper 处理</p>
 */
public final class CartCancelListener implements DialogInterface.OnCancelListener {

    private final CartPresenter host;
    private final CartDialogParams params;
    private final CommonDialog dialog;

    private CartCancelListener(CartPresenter host, CartDialogParams params, CommonDialog dialog) {
        this.host = host;
        this.params = params;
        this.dialog = dialog;
    }

    /**
     * The only way to build one, since the constructor is private. Callers see only the
     * OnCancelListener type, and no argument is checked, so nulls reach the helper as given.
     */
    public static DialogInterface.OnCancelListener create(CartPresenter host,
                                                          CartDialogParams params,
                                                          CommonDialog dialog) {
        return new CartCancelListener(host, params, dialog);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        CartConfirmHelper.onDialogDismiss(host, params, dialog, dialogInterface);
    }
}
