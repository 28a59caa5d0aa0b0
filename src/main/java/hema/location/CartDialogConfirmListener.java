/*
 * Same shape as the other cart dialog click listeners, but clicks go to
 * CartConfirmCallback.onConfirmClick instead of CartConfirmHelper. It stores the presenter,
 * parameters and dialog given to create and passes them on with the clicked interface and button
 * code.
 */
package hema.location;

import android.content.DialogInterface;

import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.uikit.dialog.CommonDialog;

/**
 * 购物车弹窗确认监听器
 * <p>按钮点击时转交 CartConfirmCallback 处理</p>
 */
public final class CartDialogConfirmListener implements DialogInterface.OnClickListener {

    private final CartPresenter host;
    private final CartDialogParams params;
    private final CommonDialog dialog;

    private CartDialogConfirmListener(CartPresenter host,
                                      CartDialogParams params,
                                      CommonDialog dialog) {
        this.host = host;
        this.params = params;
        this.dialog = dialog;
    }

    /**
     * The only entry point, as the constructor is private. No argument is checked, so nulls reach
     * onConfirmClick as given.
     */
    public static DialogInterface.OnClickListener create(CartPresenter host,
                                                         CartDialogParams params,
                                                         CommonDialog dialog) {
        return new CartDialogConfirmListener(host, params, dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        CartConfirmCallback.onConfirmClick(host, params, dialog, dialogInterface, which);
    }
}
