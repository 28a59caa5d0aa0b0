/*
 * Shows the prompts that the update library asks for before it downloads or installs a new
 * package, and passes the user's choice back to the library through the UserAction. confirm needs
 * a live top activity that is not listed in a_2.v. Without one, it registers a lifecycle callback
 * that fires once and shows the prompt on the next resumed activity that passes the same test.
 * showConfirmDialog then branches on the action type. Download-notify and install-confirm types
 * first fetch remote config asynchronously and then build an UpdateReadyDialog. Other types get a
 * plain dialog, and a configured market vendor can divert a download into a second dialog that
 * opens an app store.
 */
package com.garroto.hippo.launcher.init.update;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.launcher.init.update.dialog.UpdateReadyDialog;
import com.garroto.hippo.launcher.init.update.market.MarketVendor;
import com.garroto.hippo.launcher.init.update.model.HMUpdateConfigInfo;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.uikit.dialog.HMDialog;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.SpmTracker4;
import hema.location.ToastUtils;
import hema.location.UIConfirm;
import hema.location.UpdateDialogConfig;
import hema.location.UserAction;

/**
 * 包更新提示对话框控制
 */
public class UpdateConfirmImpl implements UIConfirm {

    /**
     * This is read from UpdateDialogConfig once, when the instance is built, so later changes to
     * that static field are not seen here. Both dialog kinds use this value.
     */
    private boolean cancelable = UpdateDialogConfig.cancelable;

    /**
     * Read only by the plain-dialog branch of showConfirmDialog. While it is false, that branch
     * shows its dialog.
     */
    private boolean notified;


    /**
     * 是否立即安装的标志
     */
    private boolean immediateInstall;

    /**
     * Returns the default for both null and "". For example, a null title becomes "提示".
     */
    private String textOrDefault(String text, String defaultText) {
        if (TextUtils.isEmpty(text)) {
            return defaultText;
        }
        return text;
    }

    @Override
    public void confirm(final String message, final UserAction userAction) {


        // Nothing in this class clears the flag, so once any action carries one of these two
        // confirm texts, the plain dialog branch is taken for this instance from then on.
        if ("立即安装".equals(userAction.getConfirmText()) || "免流量安装".equals(userAction.getConfirmText())) {
            immediateInstall = true;
        }

        // A null or finishing activity cannot host a dialog. Activity classes listed in a_2.v are
        // also rejected, so the prompt is deferred rather than shown there.
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()
            || (com.taobao.update.a_2.v != null
                && com.taobao.update.a_2.v.contains(topActivity.getClass().getName()))) {
            Log.e("UIConfirmImpl", topActivity == null ? "null" : topActivity.getClass().getName());
            // The message and userAction are captured by this callback, so the library's request
            // stays pending until some later activity resumes.
            AppContextHolder.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Applies the same exclusion as confirm, so the callback keeps waiting and
                    // stays registered through resumes of listed activities.
                    if (com.taobao.update.a_2.v != null
                            && com.taobao.update.a_2.v.contains(activity.getClass().getName())) {
                        return;
                    }
                    // The callback unregisters itself before showing the dialog. Without this,
                    // every later resume would open another prompt for the same action.
                    AppContextHolder.getApplication().unregisterActivityLifecycleCallbacks(this);
                    showConfirmDialog(activity, message, userAction);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
            return;
        }
        showConfirmDialog(topActivity, message, userAction);
    }

    private void showConfirmDialog(final Activity activity, final String message,
                                   final UserAction userAction) {
        try {

            // Only these four action types use the config-driven UpdateReadyDialog. Every other
            // type falls through to the plain dialog below.
            if (isNotifyNewApk(userAction) || isInstallConfirm(userAction)) {
                // The dialog is built inside this callback, so nothing is shown until the config
                // request answers. The code treats info as possibly null and uses defaults in that
                // case.
                UpdateConfigManager.requestConfig(new UpdateConfigManager.ConfigCallback<HMUpdateConfigInfo>() {

                    @Override
                    public void onResult(HMUpdateConfigInfo info) {
                        String buttonText = "立即升级";
                        if (info != null && !TextUtils.isEmpty(info.buttonText)) {
                            buttonText = info.buttonText;
                        }
                        // A strong alert requires alertStyle exactly 1. A null info or any other
                        // value gives the normal style.
                        boolean strongAlert = info != null && info.alertStyle == 1;
                        final UpdateReadyDialog infoDialog = new UpdateReadyDialog(activity, strongAlert, cancelable);
                        // 已经下载完成，请求安装
                        if (isInstallConfirm(userAction)) {
                            // An install prompt is shown only for a strong alert or when
                            // installing is allowed. Otherwise the action is cancelled at once and
                            // no dialog appears.
                            if (strongAlert || UpdateConfigManager.isInstallAllowed()) {
                                infoDialog.setDetailVisible(false);
                                infoDialog.setTitle("新版本已准备就绪", "距鲜美好货仅一步之遥");
                                buttonText = "免流量安装";
                            } else {
                                userAction.onCancel();
                                return;
                            }
                        } else {
                            // 下载系统是否允许
                            if (!UpdateConfigManager.isDownloadAllowed()) {
                                userAction.onCancel();
                                return;
                            }
                            // This static hook runs before the dialog is bound, and only on the
                            // download path.
                            if (UpdateManager.callback != null) {
                                UpdateManager.callback.onPrepared();
                            }
                            // An empty HMUpdateConfigInfo stands in for a null result, so
                            // bindConfig always receives an object.
                            infoDialog.bindConfig(info != null ? info : new HMUpdateConfigInfo());
                        }
                        infoDialog.setConfirmButton(buttonText,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 待安装
                                        if (isInstallConfirm(userAction)) {
                                            userAction.onConfirm();
                                            trackEvent(activity, "dialog_install", true);
                                            return;
                                        }
                                        // 存在应用市场
                                        HMUpdateConfigInfo marketInfo = UpdateConfigManager.getConfigInfo();
                                        // A market vendor with a non-empty URI replaces the
                                        // immediate onConfirm. The choice made in the market
                                        // dialog then answers userAction.
                                        if (marketInfo != null && marketInfo.marketVendor != null
                                                && !TextUtils.isEmpty(marketInfo.marketVendor.getUri())) {
                                            showMarketDialog(activity, userAction, marketInfo);
                                            return;
                                        }
                                        // Without a market vendor URI, the download is confirmed
                                        // here. The toast and click event appear only when the
                                        // confirm text is exactly "立即下载".
                                        userAction.onConfirm();
                                        if ("立即下载".equals(userAction.getConfirmText())) {
                                            ToastUtils.showToast("开始下载，很快就好~");
                                            trackEvent(activity, "dialog_download_now", true);
                                        }
                                    }
                                });

                        // Cancelling answers the library with onCancel for both the download and
                        // the install variants.
                        infoDialog.setCancelButton(null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        userAction.onCancel();
                                        trackEvent(activity, "dialog_cancel", true);
                                    }
                                });
                        infoDialog.show();

                        // Recorded as an exposure, not a click, because the last argument is
                        // false.
                        trackEvent(activity, "dialog_show", false);

                    }
                });

                // Returns so that the plain dialog below is not shown as well.
                return;
            }
            // Plain dialog for the remaining types. Each text falls back through textOrDefault,
            // and each button answers the UserAction with onConfirm or onCancel.
            if (immediateInstall || !notified) {
                com.taobao.update.dialog.b confirmDialog = new com.taobao.update.dialog.b(
                        activity, textOrDefault(userAction.getTitleText(), "提示"), message, cancelable);
                confirmDialog.b(textOrDefault(userAction.getConfirmText(), "同意"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userAction.onConfirm();
                            }
                        });
                confirmDialog.a(textOrDefault(userAction.getCancelText(), "拒绝"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userAction.onCancel();
                            }
                        });
                confirmDialog.show();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Only TrackFragmentActivity hosts produce events. The name gains the prefix "app_update_", so
     * "dialog_cancel" is sent as "app_update_dialog_cancel". A vendor key is added when one is
     * configured. Clicks go out through send(false), and anything else through trackExposure with
     * no view.
     */
    private void trackEvent(Activity activity, String event, boolean click) {
        try {
            if (activity instanceof TrackFragmentActivity) {
                SpmTracker4 tracker = SpmTracker4.forActivity((TrackFragmentActivity) activity)
                        .setEventName("app_update_" + event)
                        .putParam("version", Env.getAppVersion())
                        .putParam("updateVersion", UpdateConfigManager.getUpdateVersion());
                HMUpdateConfigInfo marketInfo = UpdateConfigManager.getConfigInfo();
                if (marketInfo != null && marketInfo.marketVendor != null) {
                    tracker.putParam("vendor", marketInfo.marketVendor.getKey());
                }
                if (click) {
                    tracker.send(false);
                } else {
                    tracker.trackExposure((View) null);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示到市场升级
     */
    private void showMarketDialog(final Activity activity, final UserAction userAction,
                                  final HMUpdateConfigInfo info) {
        // The two buttons give opposite answers. "应用内下载" confirms the in-app download. "去应用市场"
        // cancels the library's action and opens the vendor URI, so the store performs the update.
        final HMDialog dialog = new HMDialog(activity);
        dialog.setTitle("温馨提示")
                .setMessage("“淘鲜达”想要跳转至应用市场为您升级APP，是否继续操作？")
                .setNegativeButton("应用内下载", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface di) {
                        dialog.dismissDialog();
                        // The dialog is dismissed before onConfirm, so it is already closing when
                        // the library starts downloading.
                        userAction.onConfirm();
                        if ("立即下载".equals(userAction.getConfirmText())) {
                            ToastUtils.showToast("开始下载，很快就好~");
                            trackEvent(activity, "market_dialog_download_inside", true);
                        }
                    }
                })
                .setPositiveButton("去应用市场", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        dialog.dismissDialog();
                        // The library is cancelled before the store is launched, so an in-app
                        // download is not started as well.
                        userAction.onCancel();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(info.marketVendor.getUri()));
                        // FLAG_ACTIVITY_NEW_TASK opens the store in its own task, and CLEAR_TOP
                        // clears activities above it in an existing task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // This one vendor is started for a result with request code 1. Every other
                        // vendor is started with a plain startActivity.
                        if (info.marketVendor == MarketVendor.OPPO) {
                            activity.startActivityForResult(intent, 1);
                        } else {
                            activity.startActivity(intent);
                        }
                        trackEvent(activity, "market_dialog_confirm", true);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface di) {
                        userAction.onCancel();
                        trackEvent(activity, "market_dialog_cancel", true);
                    }
                });
        dialog.setCancelable(false);
        dialog.showDialog();
        // The exposure is recorded after showDialog, so it counts a dialog that was actually
        // shown.
        trackEvent(activity, "market_dialog", false);
    }

    /**
     * 是否是待安装状态
     */
    private boolean isInstallConfirm(UserAction userAction) {
        // A FORCE_RETRY type is handled the same as a first install request.
        return "APK_INSTALL_CONFIRM".equals(userAction.getType()) ||
                "APK_INSTALL_CONFIRM_FORCE_RETRY".equals(userAction.getType());
    }

    /**
     * 是否是带下载地址状态
     */
    private boolean isNotifyNewApk(UserAction userAction) {
        // A FORCE_RETRY type is handled the same as a first notification of a new package.
        return "NOTIFY_NEW_APK_UPDATE".equals(userAction.getType()) ||
                "NOTIFY_NEW_APK_UPDATE_FORCE_RETRY".equals(userAction.getType());
    }
}
