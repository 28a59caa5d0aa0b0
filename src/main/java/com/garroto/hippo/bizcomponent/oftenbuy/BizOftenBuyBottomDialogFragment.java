/*
 * Shows the often-bought page as a bottom sheet: onCreateView inflates the container and puts the
 * child page in it with this fragment's own arguments, onStart pins the dialog window to the
 * bottom at full width, and onDismiss forwards to the listener set beforehand.
 */
package com.garroto.hippo.bizcomponent.oftenbuy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.quadaren.txd.retail.R;

/**
 * 常买弹窗：从底部弹出，内容是常买页（BizOftenBuyFragmentV2，参数原样交给它，如 topItem）；
 * 关闭时通知 setDismissListener 设置的监听。
 */
public class BizOftenBuyBottomDialogFragment extends DialogFragment {

    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hm_biz_often_buy_bottom_dialog, container, false);
        // Skips adding when the child already exists, since after recreation the child fragment
        // manager restores it and adding again would stack a second page.
        if (getChildFragmentManager().findFragmentById(R.id.often_buy_dialog_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.often_buy_dialog_container, BizOftenBuyFragmentV2.newInstance(getArguments()))
                    .commitNowAllowingStateLoss();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; with none set, dismissal runs only the default DialogFragment
        // handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
