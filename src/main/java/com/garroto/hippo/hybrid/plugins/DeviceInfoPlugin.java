/*
 * Answers three WindVane bridge queries from a web page: a device performance score, the status
 * bar height, and the elderly-mode and accessibility settings. execute routes by action name to
 * one helper per query, and each helper builds its own result and completes the callback. An
 * unknown action returns true without any callback.
 */
package com.garroto.hippo.hybrid.plugins;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.device.DeviceProfile;
import hema.location.DensityUtils;

import hema.location.AppContextHolder;
import hema.location.DeviceUtils2;
import hema.location.AccessibilityChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息插件，提供给前端 WebView 调用
 */
public class DeviceInfoPlugin extends WVApiPlugin {

    /**
     * When this holds an IpChange, each method forwards its arguments to ipc$dispatch instead of
     * running its own body.
     */
    public static transient volatile IpChange $ipChange;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("bcd41fd1", new Object[]{this, action, params, callback})).booleanValue();
         }
        if ("getDeviceScore".equals(action)) {
            getDeviceScore(callback);
        } else if ("getStatusBarHeight".equals(action)) {
            getStatusBarHeight(callback);
        } else if ("getSettingInfo".equals(action)) {
            getSettingInfo(callback);
        }
        return true;
    }

    private void getDeviceScore(WVCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ca15efa5", new Object[]{this, callback});
            return;
         }
        // Levels -1, 0 and 1 map to scores 30, 60 and 90, and any other level keeps the default of
        // 100. For example, level 0 yields {"score":"60","deviceLevel":0}, with score as a string
        // and deviceLevel as a number.
        int deviceLevel = DeviceProfile.getLevel();
        int score = 100;
        switch (deviceLevel) {
            case -1:
                score = 30;
                break;
            case 0:
                score = 60;
                break;
            case 1:
                score = 90;
                break;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("score", score + "");
            json.put("deviceLevel", deviceLevel);
        } catch (JSONException e) {
            // ignore
        }
        // This action sends a raw JSON string, while the other two wrap their data in a WVResult.
        callback.success(json.toString());
    }

    private void getStatusBarHeight(WVCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("efa9f8a6", new Object[]{this, callback});
            return;
         }
        WVResult result = new WVResult();
        result.addData("statusBarHeight", DensityUtils.getStatusBarHeight());
        callback.success(result);
    }

    private void getSettingInfo(WVCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("153e01a7", new Object[]{this, callback});
            return;
         }
        WVResult result = new WVResult();
        result.addData("isElderly", DeviceUtils2.isElderlyMode());
        // Accessibility is checked against the application context from AppContextHolder, not the
        // plugin's own context.
        result.addData("isAccessibilityOpen", AccessibilityChecker.isAccessibilityOpen(AppContextHolder.getContext()));
        callback.success(result);
    }
}
