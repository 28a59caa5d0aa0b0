/*
 * Shows a settings screen with two persisted switches and a two-step account deletion flow. On
 * create and on every resume, refreshSwitches loads the recommendation flag from ConfigCenter2 and
 * the shake flag from LauncherPrefs, then logs an exposure event for the shake row. Toggling a
 * switch writes its flag back; turning recommendations off first needs the user to confirm in a
 * dialog. For deletion, the first dialog lists the configured tips and the second starts
 * logoutAccount, which calls the remote service behind a progress dialog. On success it logs out
 * and posts a task that opens the main screen; otherwise a failure dialog is shown.
 */
package com.garroto.hippo.mine;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.common.ui.SwitchButton;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.mine.accountdelete.AccountDeleteDialog;
import com.garroto.hippo.mine.accountdelete.bean.AccountDeleteTipText;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.setting.HMFormSettingComponent;
import com.garroto.hippo.user.mtop.MtopCallback;
import com.garroto.hippo.user.mtop.UserMtopService;
import com.garroto.hippo.user.mtop.logout.MtopWdkUserAccountLogoutResponseData;

import hema.location.AccessibilityChecker;
import hema.location.ConfigCenter2;
import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.LauncherPrefs;
import hema.location.MineConfig;
import hema.location.NamedTask;
import hema.location.SpmTracker;
import hema.location.TaskExecutor;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 其他设置页面
 */
public class OtherSettingActivity extends TrackFragmentActivity {

    /**
     * Created lazily by showProgressDialog and reused for later calls; released in onDestroy, so
     * every use checks it for null.
     */
    private ProgressDialog progressDialog;

    /**
     * Checked means recommendations are closed, mirroring the "closeRecommend" flag, not that they
     * are on.
     */
    private HMFormSettingComponent recommendSettingComponent;
    /**
     * Checked means the shake feature is on; the stored value defaults to true when never written.
     */
    private HMFormSettingComponent shakeSettingComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DeviceUtils2.beforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine_other_set);

        HMFormSettingComponent cancelAccountView = findViewById(R.id.mine_set_cancel_account);
        cancelAccountView.setMainTitle(getString(R.string.hippo_mine_setting_del_hm_account));
        cancelAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAccountConfirm();
            }
        });
        AccessibilityChecker.check(cancelAccountView);

        HMFormSettingComponent rlPersonalInformationDownload =
            findViewById(R.id.rl_personal_information_download);
        rlPersonalInformationDownload.setVisibility(View.GONE);
        rlPersonalInformationDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavBuilder.from(OtherSettingActivity.this).openString(MineConfig.getInfoDownloadUrl());
            }
        });
        AccessibilityChecker.check(rlPersonalInformationDownload);

        recommendSettingComponent = findViewById(R.id.fsc_recommend_setting);
        AccessibilityChecker.check(recommendSettingComponent);

        shakeSettingComponent = findViewById(R.id.fsc_shake_in_homepage);
        AccessibilityChecker.check(shakeSettingComponent);

        // Runs before the change listeners below are attached, so this first load cannot reach
        // updateRecommendSetting or updateShakeSetting.
        refreshSwitches();

        recommendSettingComponent.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                updateRecommendSetting(isChecked);
            }
        });
        shakeSettingComponent.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                updateShakeSetting(isChecked);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads both stored flags so the switches match values that changed while the page was
        // in the background, and logs the exposure again.
        refreshSwitches();
    }

    private void refreshSwitches() {
        // Defaults to false, so recommendations count as open until the flag is written.
        boolean isClosed = ConfigCenter2.getInstance()
            .getBoolean("hm_setting", "closeRecommend", false);
        recommendSettingComponent.setChecked(isClosed);
        boolean isShakeOpen = LauncherPrefs.getBooleanPref(this, "sp_mine_settings_shake_switch", true);
        shakeSettingComponent.setChecked(isShakeOpen);
        // The exposure records the current shake state as "1" or "0", so every refresh logs it
        // again with the latest value.
        SpmTracker.forActivity(this)
            .setPageName(getUtPageName())
            .setControlId("shake_switch_setting")
            .setSpmSite(getSpmcnt())
            .setSpmModule("shake")
            .setSpmPosition("1")
            .putParam("isOpen", isShakeOpen ? "1" : "0")
            .trackExposure(shakeSettingComponent);
    }

    private void updateRecommendSetting(boolean isClosed) {
        // Closing needs confirmation, while opening is saved at once in the else branch with no
        // dialog.
        if (isClosed) {
            new HMDialog(this)
                .setTitle(getApplication().getString(R.string.hippo_mine_close_recommend_title))
                .setMessage(getApplication().getString(R.string.hippo_mine_close_recommend_content))
                .setNegativeButton(getApplication().getString(R.string.hippo_mine_close_recommend_cancel), new DialogInterface.OnCancelListener() {

                    // The negative button puts the switch back to unchecked and stores false, so
                    // the switch and the stored flag agree after a refusal.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        recommendSettingComponent.setChecked(false);
                        ConfigCenter2.getInstance().putBoolean("hm_setting",
                                "closeRecommend", false);
                    }
                })
                .setPositiveButton(getApplication().getString(R.string.hippo_mine_close_recommend_ok), new DialogInterface.OnClickListener() {

                    // The flag is written as closed only here, after the user confirms; the dialog
                    // cannot be cancelled, so one of the two buttons must be pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ConfigCenter2.getInstance().putBoolean("hm_setting", "closeRecommend", true);
                        DialogToast.show(getApplication().getString(R.string.hippo_mine_close_recommend_tip));
                    }
                })
                .setCancelable(false)
                .show();
        } else {
            ConfigCenter2.getInstance().putBoolean("hm_setting", "closeRecommend", false);
            DialogToast.show(getApplication().getString(R.string.hippo_mine_open_recommend_tip));
        }
    }

    private void updateShakeSetting(boolean toOpen) {
        // Written before tracking, so the stored value is already updated when the event is
        // logged.
        LauncherPrefs.putBooleanPref(this, "sp_mine_settings_shake_switch", toOpen);
        // The position value is "open" or "closed" for this click event, while the exposure in
        // refreshSwitches logs "1" or "0".
        SpmTracker.forActivity(this)
            .setPageName(getUtPageName())
            .setControlId("shake_switch_setting")
            .setSpmSite(getSpmcnt())
            .setSpmModule("shake")
            .setSpmPosition(toOpen ? "open" : "close")
            .commit(false);
    }

    /**
     * 注销确认框1
     */
    private void showDeleteAccountConfirm() {
        // Each configured tip becomes one content line in the dialog; the protocol text and its
        // link come from MineConfig as well.
        List<AccountDeleteTipText> tips = MineConfig.getAccountDeleteTips();
        AccountDeleteDialog deleteDialog = new AccountDeleteDialog(this);
        deleteDialog.setTitle(getApplication().getString(R.string.hippo_mine_setting_del_hm_account));
        for (AccountDeleteTipText tip : tips) {
            deleteDialog.addContentTip(tip);
        }
        deleteDialog.setProtocol(getApplication().getString(R.string.hippo_mine_setting_del_account_protocol),
            getApplication().getString(R.string.hippo_mine_setting_del_account_protocol_name),
            MineConfig.getAccountDeleteProtocolUrl());
        deleteDialog.setContentGravity(Gravity.CENTER)
            .setCancelButton(
                getApplication().getString(R.string.hippo_mine_cancel_account_btn_cancel), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
            .setConfirmButton(
                getApplication().getString(R.string.hippo_mine_cancel_account_btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissing first and then opening the second dialog means the two
                        // confirmations never show at the same time.
                        showDeleteAccountFinalConfirm();
                    }
                })
            .setCancelable(false)
            .show();

    }

    /**
     * 注销确认框2
     */
    private void showDeleteAccountFinalConfirm() {
        AccountDeleteDialog deleteDialog = new AccountDeleteDialog(this);
        // Each button's slot differs from its label: the cancel slot has the "confirm again" text
        // and starts logoutAccount, while the confirm slot has "think over" and only dismisses.
        deleteDialog.setTitle(getApplication().getString(R.string.hippo_mine_setting_del_hm_account))
            .addContentTip(MineConfig.getAccountDeleteTip())
            .setActionWidth(DensityUtils.dp2px(12F))
            .setCancelButton(
                getApplication().getString(R.string.hippo_mine_cancel_account_btn_confirm_again), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        // The dialog is dismissed before the network call, so only the progress
                        // dialog stays on screen during the request.
                        logoutAccount();
                    }
                })
            .setConfirmButton(
                getApplication().getString(R.string.hippo_mine_cancel_account_btn_think_over), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
            .setCancelable(false)
            .show();
    }

    private void logoutAccount() {
        // Shown before the request and dismissed in each of the three callback paths, whatever the
        // result.
        showProgressDialog("注销中，请稍后");
        UserMtopService.logoutAccount(new MtopCallback<MtopWdkUserAccountLogoutResponseData>() {
            @Override
            public void onSuccess(int actionType, MtopResponse response, BaseOutDo data, Object reserved,
                MtopWdkUserAccountLogoutResponseData resData) {
                // Deletion counts as done only when the response data exists and pass is true; a
                // null body falls to the failure branch like a refusal.
                if (resData != null && resData.pass) {
                    // Ends the local login, and postAccountDeleteTask then waits on the session to
                    // be invalid before navigating.
                    HMLogin.logoutWithCallback(null);
                    postAccountDeleteTask();
                } else {
                    // Stays empty unless the server gives a non-empty reason, so
                    // showDeleteFailedDialog falls back to its default message.
                    String reason = "";
                    if (resData != null && !TextUtils.isEmpty(resData.reason)) {
                        reason = resData.reason;
                    }
                    showDeleteFailedDialog(reason);
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(int actionType, MtopResponse response, Object reserved) {
                // Network and system errors carry no reason, so the default failure text is shown.
                showDeleteFailedDialog("");
                dismissProgressDialog();
            }

            @Override
            public void onSystemError(int actionType, MtopResponse response, Object reserved) {
                showDeleteFailedDialog("");
                dismissProgressDialog();
            }
        });
    }

    private void showDeleteFailedDialog(String reason) {
        // The callback can arrive after the user has left the page, so no dialog is built for a
        // finishing or destroyed activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        AccountDeleteDialog deleteDialog = new AccountDeleteDialog(this);
        // An empty reason selects the failure tip resource; a non-empty one, for example a server
        // message, is shown word for word.
        deleteDialog.setTitle(getApplication().getString(R.string.hippo_mine_setting_del_account_failed))
            .setContent(TextUtils.isEmpty(reason) ? getApplication().getString(R.string.hippo_mine_setting_del_account_failed_tip) : reason)
            .setContentGravity(Gravity.CENTER)
            .setActionWidth(DensityUtils.dp2px(0))
            .setConfirmButton(getApplication().getString(R.string.hippo_mine_setting_del_account_failed_i_know),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    private void postAccountDeleteTask() {
        // Navigates only if the session is invalid when the task runs and the activity is not
        // finishing; otherwise the task does nothing, with no retry.
        final NamedTask deleteTask = new NamedTask("account_del") {
            @Override
            public void run() {
                if (!HMLogin.isSessionValid()) {
                    if (!OtherSettingActivity.this.isFinishing()) {
                        DialogToast.show(getString(R.string.hippo_mine_setting_del_account_succeed));
                        // Opens the main screen by its route with tab index 3.
                        NavBuilder.from(OtherSettingActivity.this).openString("txdhema://main?index=3");
                    }
                }
            }
        };
        // 登录态仍有效时延迟执行，等待其清除
        if (!HMLogin.isSessionValid()) {
            TaskExecutor.postTaskImmediate(deleteTask);
        } else {
            // For example, if logoutWithCallback has not yet cleared the session, the task runs
            // 500 ms later; if the session is still valid then, no toast or navigation happens.
            TaskExecutor.postTaskDelayed(deleteTask, 500);
        }
    }

    private void showProgressDialog(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Reuses one instance, so repeated calls never stack progress dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Updates the message even when the dialog is already showing, then returns without
        // calling show again.
        progressDialog.setMessage(msg);
        if (progressDialog.isShowing()) {
            return;
        }
        // Any error thrown by show is caught and ignored, so a failed display does not stop the
        // logout request that follows.
        try {
            progressDialog.show();
        } catch (Throwable ignore) {
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        // Cancel is used on the shared instance whether or not it is showing, and errors are
        // swallowed so the callbacks still finish.
        try {
            progressDialog.cancel();
        } catch (Throwable ignore) {
        }

    }

    @Override
    public void onDestroy() {
        // Closes any open progress dialog and drops the reference before the activity is torn
        // down.
        dismissProgressDialog();
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        // Fixed page name for this activity.
        return "Setting_ElseSet";
    }

    @Override
    public String getSpmcnt() {
        // Fixed page code for this activity; refreshSwitches and updateShakeSetting pass it as the
        // site value.
        return "a211289.b77789295";
    }

    @Override
    public boolean needStatusBarWithLightStyle() {
        // Asks the base activity for a light-style status bar.
        return true;
    }
}
