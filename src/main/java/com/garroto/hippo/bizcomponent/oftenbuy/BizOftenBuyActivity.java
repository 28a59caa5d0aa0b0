/*
 * Shows the often-buy bottom dialog fragment over an empty container and closes the activity when
 * that dialog is dismissed. onCreate first checks the login session and reads the "topItem" intent
 * extra. onResume shows the dialog, passing topItem in its arguments, or reattaches to one the
 * fragment manager restored under the same tag. Back presses close the dialog before they close
 * the activity, and the cart view is supplied to the CategoryPageHost through CategoryPageViews.
 */
package com.garroto.hippo.bizcomponent.oftenbuy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragmentActivity;

import hema.location.CategoryPageHost;
import hema.location.CategoryPageViews;

/**
 * 常买页面：直接展示底部弹窗
 */
public class BizOftenBuyActivity extends TrackFragmentActivity implements CategoryPageHost {

    private BizOftenBuyBottomDialogFragment dialogFragment;
    /**
     * This flag stops later onResume calls from showing a second dialog. It is not saved, so after
     * recreation the tag lookup in showDialogOnce stops the duplicate instead.
     */
    private boolean dialogShown;
    private String topItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hm_biz_activity_empty_container);
        // Passing 0 for both animation resources turns off the activity's enter transition.
        overridePendingTransition(0, 0);

        if (!HMLogin.isSessionValid()) {
            HMLogin.loginInteractive(null);
            // Calling finish inside onCreate makes Android skip onStart and onResume, so the
            // dialog is never shown to a user without a session.
            finish();
        }

        topItem = getIntent().getStringExtra("topItem");
    }

    @Override
    public void onResume() {
        super.onResume();
        showDialogOnce();
    }

    private void showDialogOnce() {
        if (dialogShown) {
            return;
        }
        if (dialogFragment == null) {
            dialogFragment = (BizOftenBuyBottomDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("OftenBuyDialogFragment");
            // A dialog restored by the fragment manager is already showing. Only the dismiss
            // listener is bound to this activity instance, and show is not called again.
            if (dialogFragment != null) {
                dialogFragment.setDismissListener(dialog -> onDialogDismiss(dialog));
                dialogShown = true;
                return;
            }
            dialogFragment = new BizOftenBuyBottomDialogFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("topItem", topItem);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "OftenBuyDialogFragment");

        dialogFragment.setDismissListener(dialog -> onDialogDismiss(dialog));
        dialogShown = true;
    }

    private void onDialogDismiss(DialogInterface dialog) {
        finish();
        // With the reference cleared, a later onBackPressed goes straight to finish.
        dialogFragment = null;
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the dialog and clears the reference, so only a press with no
        // dialog finishes the activity here.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        } else {
            finish();
        }
    }

    @Override
    public View getCartView() {
        return CategoryPageViews.getPageView(this);
    }
}
