/*
 * Turns a page's addPlan or removePlan request into a CalendarReminder request on the top
 * activity, and maps the reminder's success, cancel and error outcomes back to the WindVane
 * callback. Parameters are parsed first, with times converted from seconds to milliseconds and the
 * reminder offset from seconds to minutes. Only after that is the activity checked and the action
 * chosen.
 */
package com.garroto.hippo.hybrid.plugins;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import hema.location.ActivityStack;
import hema.location.CalendarReminder;

/**
 * 日历提醒 WindVane bridge。
 * <ul>
 *     <li>{@code addPlan}：添加日历提醒</li>
 *     <li>{@code removePlan}：取消日历提醒</li>
 * </ul>
 *
 * <p>入参字段：title、description、startTime、endTime（秒级时间戳）、remind（秒）、eventCounts、consentTitle。
 */
public class CalendarReminderPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        // With no callback there is nothing to report to, so the call is acknowledged without
        // doing any work.
        if (callback == null) {
            return true;
        }

        JSONObject json = parseJson(params);
        // Malformed JSON makes parseJson return null, and an empty object is rejected in the same
        // way.
        if (json == null || json.isEmpty()) {
            callback.error(WVResult.RET_PARAM_ERR);
            return true;
        }

        String title = json.getString("title");
        String description = json.getString("description");
        // Missing or non-numeric times become 0 instead of failing; for example "120" becomes
        // 120000 ms.
        long startTime = parseTimeMillis(json.getString("startTime"));
        long endTime = parseTimeMillis(json.getString("endTime"));
        // Seconds are divided as a float and truncated, so 90 gives 1 minute, 3600 gives 60, and a
        // missing remind gives 0.
        int remind = (int) (json.getIntValue("remind") / 60f);
        String consentTitle = json.getString("consentTitle");
        // Stays null when eventCounts is absent or not an integer, and is then passed as null to
        // setReminderDays.
        Integer eventCounts = null;
        try {
            eventCounts = Integer.parseInt(json.getString("eventCounts"));
        } catch (Throwable ignored) {
            // ignore
        }

        Activity activity = ActivityStack.getTopActivity();
        // This check runs before the action is examined, so even an unrecognized action reports
        // "no activity" when no activity is on top.
        if (activity == null) {
            callback.error("no activity");
            return true;
        }

        switch (action) {
            case "addPlan":
                // An empty consentTitle falls back to the built-in dialog title.
                CalendarReminder.Request addRequest = CalendarReminder.Request.builder(startTime, endTime, title)
                        .setDescription(description)
                        .setReminderMinutes(remind)
                        .setReminderDays(eventCounts)
                        .setDialogTitle(TextUtils.isEmpty(consentTitle) ? "开启日历提醒，限时活动抢先知" : consentTitle)
                        .build();
                CalendarReminder.addReminder(activity, addRequest, new CalendarReminder.Callback() {
                    @Override
                    public void onSuccess() {
                        callback.success();
                    }

                    @Override
                    public void onCancel() {
                        // A user who declines the dialog is reported with a DENIED result instead
                        // of a plain error string.
                        callback.error(new WVResult("DENIED"));
                    }

                    @Override
                    public void onError(String error) {
                        callback.error(error);
                    }
                });
                break;
            case "removePlan":
                // Removal reuses the same fields, but it sets no reminder days and always uses its
                // own fixed dialog title.
                CalendarReminder.Request removeRequest = CalendarReminder.Request.builder(startTime, endTime, title)
                        .setDescription(description)
                        .setReminderMinutes(remind)
                        .setDialogTitle("取消日历提醒")
                        .build();
                CalendarReminder.removeReminder(activity, removeRequest, new CalendarReminder.Callback() {
                    @Override
                    public void onSuccess() {
                        callback.success();
                    }

                    @Override
                    public void onCancel() {
                        callback.error(new WVResult("DENIED"));
                    }

                    @Override
                    public void onError(String error) {
                        callback.error(error);
                    }
                });
                break;
            // Unknown actions get no callback at all, yet true is still returned.
            default:
                break;
        }
        return true;
    }

    /**
     * 解析秒级时间戳字符串为毫秒，解析失败返回 0。
     */
    private static long parseTimeMillis(String raw) {
        try {
            return Long.parseLong(raw) * 1000L;
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    /**
     * Returns null instead of throwing on malformed input, and execute treats that as a parameter
     * error.
     */
    private JSONObject parseJson(String raw) {
        try {
            return JSON.parseObject(raw);
        } catch (Exception e) {
            return null;
        }
    }
}
