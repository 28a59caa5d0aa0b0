/*
 * Asks the user to confirm before removing the cart's invalid rows. The rows come from the
 * presenter's data context. The handler returns without a dialog when the presenter is not a
 * CartPresenter or when there are no invalid rows. Otherwise the dialog's confirm button passes
 * that same list to deleteInvalidComponents, and its cancel button only dismisses the dialog.
 */
package com.garroto.hippo.cart2.subscriber;

import android.content.DialogInterface;

import com.alibaba.android.ultron.trade.event.c;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.uikit.dialog.HMDialog;

import hema.location.CartDataUtils;
import hema.location.TradeEvent;

import java.util.List;

/** Cleans the cart ("cleanCart"): after the user confirms, the invalid rows are deleted. */
public class CleanCartSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        if (!(mPresenter instanceof CartPresenter)) {
            return;
        }
        final CartPresenter presenter = (CartPresenter) mPresenter;
        // The list is captured here, so confirming later deletes the rows that were invalid when
        // the dialog opened, not a list recomputed at the moment of the tap.
        final List<IDMComponent> invalid = CartDataUtils.getInvalidComponents(presenter.getDataContext());
        // An empty list ends the handler before any dialog is built.
        if (invalid.isEmpty()) {
            return;
        }
        final HMDialog dialog = new HMDialog(mContext);
        dialog.setContent(mContext.getString(com.quadaren.txd.retail.R.string.cart_clean_confirm))
                .setCancelButton(mContext.getString(com.quadaren.txd.retail.R.string.cart_cancel), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButton(mContext.getString(com.quadaren.txd.retail.R.string.cart_clean), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Deletion is requested first, and then the dialog is dismissed.
                        presenter.deleteInvalidComponents(invalid);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
