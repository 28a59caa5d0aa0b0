/*
 * Exposes debug actions to web pages through the WindVane bridge, chosen by name in execute. The
 * actions toggle SPDY and its SSL switch across the mtop SwitchConfig, SpdyConfig and the status
 * stored in ConfigCenter2, turn on UT socket debugging, return mock request headers, or switch the
 * environment mode and restart the app. A restart finishes all activities, schedules the launcher
 * activity through AlarmManager for one second later, and after 500 ms kills the named helper
 * processes and exits. The relaunch is registered before the process dies.
 */
package com.garroto.hippo.hybrid.plugins;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.AppContextHolder;
import hema.location.UtTracker;
import hema.location.EagleEyeParams;
import hema.location.ActivityStack;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter2;
import hema.location.ToastUtils;
import hema.location.SpdyConfig;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.global.SwitchConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试工具插件
 */
public class DebugToolPlugin extends WVApiPlugin {

    /**
     * When this holds an IpChange, every method forwards its arguments to ipc$dispatch and returns
     * that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Returns true for every action, including unknown names; an unknown action gets no callback
     * at all.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("bcd41fd1", new Object[]{this, action, params, callback})).booleanValue();
         }
        if ("closeSpdy".equals(action)) {
            setSpdyEnabled(false);
            ToastUtils.showToast("closeSpdy success");
            callback.success();
        } else if ("openSpdy".equals(action)) {
            setSpdyEnabled(true);
            ToastUtils.showToast("openSpdy success");
            callback.success();
        } else if ("openUTSocketDebug".equals(action)) {
            // A missing wv_param key or params that cannot be parsed still report success, but
            // show no toast.
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("wv_param")) {
                    UtTracker.openSocketDebug(mContext, jsonObject.optString("wv_param"));
                    ToastUtils.showToast("openUTSocketDebug success");
                }
            } catch (JSONException e) {
            }
            callback.success();
        } else if ("switchEnv".equals(action)) {
            // 切换环境
            try {
                JSONObject jsonObject = new JSONObject(params);
                // optInt falls back to 2 when envMode is absent or cannot be converted to an int.
                int envMode = jsonObject.optInt("envMode", 2);
                ConfigCenter2.getInstance().setEnvMode(envMode);
                ToastUtils.showToast("环境切换成功，请重启淘鲜达APP");
                // restartApp only finishes activities and schedules the relaunch and the kill,
                // then returns, so execution continues to callback.success below.
                restartApp();

            } catch (JSONException e) {
                callback.error();
            }

            callback.success();
        } else if("getMockHeaders".equals(action)){
            //支持调用方获取mock匹配的request headers
            WVResult wvResult = new WVResult();
            // Each header entry is copied into a JSON object. When CollectionUtils.isNotEmpty
            // reports the map as empty, the data is an empty JSON object.
            Map<String, String> debugHeaders = EagleEyeParams.getMockHeaders();
            JSONObject result = new JSONObject();
            if (CollectionUtils.isNotEmpty(debugHeaders)) {
                for (Map.Entry<String, String> entry : debugHeaders.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        result.put(key, value);
                    } catch (JSONException e) {
                       //ignore
                    }
                }
            }
            wvResult.setData(result);
            callback.success(wvResult);
        }

        return true;
    }

    /**
     * Writes one flag to four switches: the SPDY and SPDY-SSL switches in SwitchConfig and in
     * SpdyConfig. The persisted status string is "on" for true and "off" for false.
     */
    private void setSpdyEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, enabled});
            return;
         }
        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(enabled);
        SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(enabled);
        SpdyConfig.setSpdyEnabled(enabled);
        SpdyConfig.setSslEnabled(enabled);

        String spdyStatus = enabled ? "on" : "off";
        ConfigCenter2.getInstance().setSpdyStatus(spdyStatus);
    }

    private void restartApp() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        // Activities finish first. The kill is posted to the main looper with a 500 ms delay, so
        // this method can still register the alarm before the process ends.
        ActivityStack.finishAllActivities();

        // 延迟 500ms 后杀死进程
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            killAppProcesses();
        }, 500);

        Context context = AppContextHolder.getContext();

        // 1. 获取启动 Activity 的 Intent
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // 2. 创建 PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE
                        : PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 3. 获取 AlarmManager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 4. 设置 1 秒后启动
        if (alarmManager != null) {
            long triggerAtMillis = System.currentTimeMillis() + 1000; // 1秒后
            // RTC uses wall-clock time and does not wake the device. The launcher starts about
            // 1000 ms from now, roughly 500 ms after the scheduled kill.
            alarmManager.setExact(AlarmManager.RTC, triggerAtMillis, pendingIntent);
        }

    }

    /**
     * Kills processes whose names match the package name plus :channel, :TcmsService, :utremote or
     * :init, compared case-insensitively, and then System.exit(0) ends the current process. Any
     * exception, such as a null process list from getRunningAppProcesses, is swallowed and skips
     * the exit too.
     */
    private void killAppProcesses() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
         }
        Context context = AppContextHolder.getContext();

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for (int i = 0; i < procList.size(); i++) {
                if (procList.get(i).processName.equalsIgnoreCase(
                        context.getPackageName() + ":channel")) {
                    android.os.Process.killProcess(procList.get(i).pid);
                } else if (procList.get(i).processName.equalsIgnoreCase(
                        context.getPackageName() + ":TcmsService")) {
                    android.os.Process.killProcess(procList.get(i).pid);
                } else if (procList.get(i).processName.equalsIgnoreCase(
                        context.getPackageName() + ":utremote")) {
                    android.os.Process.killProcess(procList.get(i).pid);
                } else if (procList.get(i).processName.equalsIgnoreCase(
                        context.getPackageName() + ":init")) {
                    android.os.Process.killProcess(procList.get(i).pid);
                }
            }
            System.exit(0);
        } catch (Exception e) {

        }
    }
}
