/*
 * Click listener that holds a presenter, dialog parameters and the dialog. It forwards each button
 * click, with the clicked DialogInterface and the which code, to CartConfirmHelper.onDialogClick.
 */
package hema.location;

import android.content.DialogInterface;

import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.uikit.dialog.CommonDialog;

/**
 * 购物车弹窗点击监听器
 * <p>按钮点击时转交 CartConfirmHelper 处理</p>
 */
public final class CartDialogClickListener implements DialogInterface.OnClickListener {

    private final CartPresenter host;
    private final CartDialogParams params;
    private final CommonDialog dialog;

    private CartDialogClickListener(CartPresenter host,
                                    CartDialogParams params,
                                    CommonDialog dialog) {
        this.host = host;
        this.params = params;
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(CartPresenter host,
                                                         CartDialogParams params,
                                                         CommonDialog dialog) {
        return new CartDialogClickListener(host, params, dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which arrives as Android reports it, for example DialogInterface.BUTTON_POSITIVE (-1) or
        // BUTTON_NEGATIVE (-2), and is passed on unchanged, so telling the buttons apart is left
        // to the helper.
        CartConfirmHelper.onDialogClick(host, params, dialog, dialogInterface, which);
    }
}
