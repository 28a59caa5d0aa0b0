/*
 * Shows the submit-intercept panel in a bottom sheet dialog. newInstance stores the info on the
 * fragment and sets a disable_swipe argument. getLayoutId names the panel layout. initView builds
 * a SubmitInterceptPanel on the given view, and the panel's close callback dismisses this dialog.
 * The info lives only in a field, not in the arguments, so an instance built any other way finds
 * it null.
 */
package com.garroto.hippo.cart2.submitintercept;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.dialog.base.HMBaseSheetDialogFragment;

public class SubmitInterceptDialogFragment extends HMBaseSheetDialogFragment {
    /**
     * When set, each method below hands its arguments to this hook's ipc$dispatch and returns its
     * result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    private SubmitInterceptInfo info;

    public static SubmitInterceptDialogFragment newInstance(SubmitInterceptInfo submitInterceptInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (SubmitInterceptDialogFragment) ipChange.ipc$dispatch("ec87f3a4", new Object[]{submitInterceptInfo});
        }
        SubmitInterceptDialogFragment submitInterceptDialogFragment = new SubmitInterceptDialogFragment();
        submitInterceptDialogFragment.info = submitInterceptInfo;
        Bundle bundle = new Bundle();
        // Only this flag goes into the arguments bundle, which Android keeps across recreation.
        // The info field set above is not kept.
        bundle.putBoolean("disable_swipe", true);
        submitInterceptDialogFragment.setArguments(bundle);
        return submitInterceptDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, bundle});
        } else {
            super.onCreate(bundle);
            setSheetOption(true);
        }
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
        }
        return R.layout.cart_submit_intercept_panel;
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
        } else if (this.info == null) {
            dismissAllowingStateLoss();
        } else {
            // The panel binds every view in its constructor, so the instance need not be kept.
            // This Runnable is its only way to close the dialog: the close button and every action
            // click end in it.
            new SubmitInterceptPanel(view, this.info, new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                    } else {
                        SubmitInterceptDialogFragment.this.dismissAllowingStateLoss();
                    }
                }
            });
        }
    }
}
