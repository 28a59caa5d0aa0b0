/*
 * Finishes a single sign-on login handed back to the app, either as an Alipay auth callback or as
 * a generic SSO result intent, while a loading dialog covers the screen. onCreate registers a
 * local receiver for the login SDK's success, fail and network-error broadcasts, then hands the
 * intent to SsoLogin, which reports back through the ILoginListener or IAlipayAuthEventHandler
 * methods here. Successful results are passed on to ah.a, while failures and cancels end the
 * activity. The dialog's dismiss listener finishes the activity, so dismissing the dialog is
 * itself one of the ways this screen closes.
 */
package com.quadaren.txd.retail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.model.LoginParam;
import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.ah;
import com.taobao.android.sso.v2.launch.ILoginListener;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.DeviceUtils;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.LoadingDialog;

import hema.location.SpmTracker;
import hema.location.ActivityStack;

public class ResultActivity extends Activity implements IAlipayAuthEventHandler, ILoginListener {
    private BroadcastReceiver loginReceiver;
    private LoadingDialog loadingDialog;
    private boolean showFailureToast = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityStack.init(getApplication());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Any of the three login broadcasts closes the screen; the receiver ignores extras, so it
        // acts the same whichever outcome arrives.
        this.loginReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                    ResultActivity.this.finish();
                } else if ("com.ali.user.sdk.login.FAIL".equals(intent.getAction())) {
                    ResultActivity.this.finish();
                } else if ("com.ali.user.sdk.login.NETWORK_ERROR".equals(intent.getAction())) {
                    ResultActivity.this.finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        DeviceUtils.addFilterAction(intentFilter, "com.ali.user.sdk.login.SUCCESS", "com.quadaren.txd.retail.ResultActivity");
        DeviceUtils.addFilterAction(intentFilter, "com.ali.user.sdk.login.FAIL", "com.quadaren.txd.retail.ResultActivity");
        DeviceUtils.addFilterAction(intentFilter, "com.ali.user.sdk.login.NETWORK_ERROR", "com.quadaren.txd.retail.ResultActivity");
        // Registered with LocalBroadcastManager, so only broadcasts sent within this process reach
        // it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.loginReceiver, intentFilter);
        // Alipay auth callbacks go to handleAlipaySSOIntent with this activity as the event
        // handler; every other intent is treated as a generic SSO result that reports to the
        // ILoginListener methods.
        if (SsoLogin.isAlipayAuthCallBack(getIntent())) {
            SsoLogin.handleAlipaySSOIntent(getIntent(), this);
        } else {
            SsoLogin.handleResultIntent(this, getIntent());
        }
        // The dialog stays up until a callback dismisses it, and dismissing it finishes the
        // activity.
        showLoadingDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest result; this path always uses
        // handleResultIntent and does not repeat the Alipay callback check made in onCreate.
        setIntent(intent);
        SsoLogin.handleResultIntent(this, intent);
        showLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The exposure event is sent unless the remote flag holds something other than "true";
        // when the config has no value, the default "true" keeps tracking on.
        if ("true".equals(OrangeConfig.getInstance().getConfig("hema_common", "component_track_enabled", "true"))) {
            SpmTracker.forActivity(this).setPageName("Page_ComponentUsage").setControlId("component_expose").setSpm("a211289.component_usage")
                    .putParam("eventName", "common.expose")
                    .putParam("module", "common")
                    .putParam("component", "ResultActivity")
                    .putParam("type", "Activity").sendEvent("19999");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.loginReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.loginReceiver);
        }
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(Intent intent) {
        // The remote param from SsoLogin travels with the result extras to ah.a; the dialog
        // dismissal that follows then finishes this activity through the dismiss listener, if it
        // is not already finishing.
        ah.a(this, intent.getExtras(), SsoLogin.getSsoRemoteParam());
        dismissLoadingDialog();
    }

    @Override
    public void onFail(SSOException e) {
        // finish() runs first, so the dismiss listener sees isFinishing() and does not finish a
        // second time.
        finish();
        dismissLoadingDialog();
    }

    @Override
    public void alipayAuthSuccess(String response) {
        Debuggable.isDebug();
        // The raw response is passed to ah.a together with the Alipay SSO DES key from the data
        // provider.
        ah.a(this, response, DataProviderFactory.getDataProvider().getAlipaySsoDesKey());
        dismissLoadingDialog();
    }

    @Override
    public void alipayAuthDidCancel() {
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void alipayAuthFailure() {
        // showFailureToast starts true and gates only this toast.
        if (this.showFailureToast) {
            DialogToast.show(R.string.hippo_alipay_nologin_failed);
        }
        dismissLoadingDialog();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 is KeyEvent.KEYCODE_BACK: back closes the screen and returns false, and every
        // other key takes the default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 257 with result 258 or 0 and a non-null data intent is examined; a
        // LoginParam whose ext map has _ap_action equal to "continueLogin" goes on to ah.a, and
        // everything else is ignored.
        if (257 == requestCode && (resultCode == 258 || resultCode == 0) && data != null) {
            LoginParam loginParam = (LoginParam) data.getSerializableExtra("loginParam");
            if (loginParam != null && loginParam.ext != null && "continueLogin".equals(loginParam.ext.get("_ap_action"))) {
                ah.a(this, loginParam);
            }
        }
    }

    private void showLoadingDialog() {
        // Nothing is shown once the activity is finishing. One dialog is created lazily and
        // reused: a hidden one is shown again, and a visible one is left alone.
        if (!isFinishing()) {
            if (this.loadingDialog != null) {
                if (!this.loadingDialog.isShowing()) {
                    this.loadingDialog.show();
                    return;
                }
                return;
            }
            this.loadingDialog = new LoadingDialog(this);
            // The dismiss listener ties the dialog to the activity: whatever dismisses it, the
            // activity finishes unless it is already doing so.
            this.loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (!ResultActivity.this.isFinishing()) {
                        ResultActivity.this.finish();
                    }
                }
            });
            this.loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden, so callbacks can call it
        // unconditionally.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
}
