/*
 * Handles the "addCalendar" event by writing one calendar entry for each element of
 * data.reminderDate and then recording the subscription. The first date is added with its reminder
 * enabled. Only that entry's success callback adds the remaining dates and carries on, so if the
 * first add is cancelled or fails, a toast is shown and nothing else happens. A non-empty bizCode
 * sends the data to the hybrid provider and updates state locally. An empty or missing bizCode
 * goes through subscribeUserMday instead, which updates state only when the server reports
 * success.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.bizcomponent.guess.request.mtop.MtopWdkHemaxUserMdaySubscribeRequest;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityChecker;
import hema.location.AppContextHolder;
import hema.location.CalendarReminder;
import hema.location.CollectionUtils;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.ServerConfig;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AddCalendarHandler extends DxEventHandler {

    @Override
    public void handleEvent(DxEvent event, final Context context, View view, Map<String, Object> dxJsonParam) {
        final JSONObject eventJson = event.data;
        final JSONObject data = (JSONObject) dxJsonParam.get("data");
        final Activity targetActivity = ActivityChecker.findActivity(context);
        // If the event data, the "data" param or an Activity reachable from the context is
        // missing, the event ends silently with no toast.
        if (eventJson == null || data == null || targetActivity == null) {
            return;
        }
        // These three values may be null. A null or empty bizCode later selects the server
        // subscription path.
        final String addSuccessMessage = (String) dxJsonParam.get("addSuccessMessage");
        final JSONObject updateInfo = (JSONObject) dxJsonParam.get("updateInfo");
        final String bizCode = (String) dxJsonParam.get("bizCode");

        JSONArray reminderDates = data.getJSONArray("reminderDate");
        // A null or empty reminder list adds nothing and shows no message.
        if (CollectionUtils.isEmpty(reminderDates)) {
            return;
        }
        final int count = reminderDates.size();
        JSONObject firstDate = reminderDates.getJSONObject(0);
        // The failure text is resolved here, once, so every later callback can reuse it.
        final String failMessage = AppContextHolder.getInstance().getApplicationContext().getString(R.string.hippo_operating_failed);
        // Only the first entry passes true, which goes to setEnabled, and the rest of the flow
        // runs inside its success callback. The full count is passed as the reminder days for
        // every entry.
        addCalendarReminder(targetActivity, data, firstDate, count, true, new Runnable() {
            @Override
            public void run() {
                if (count > 1) {
                    // Later dates are added without a callback, so a failure only shows a toast
                    // and stops neither the loop nor the subscription. With three dates, indices 1
                    // and 2 are added only after index 0 succeeds.
                    for (int i = 1; i < count; i++) {
                        JSONObject nextDate = reminderDates.getJSONObject(i);
                        addCalendarReminder(targetActivity, data, nextDate, count, false, null);
                    }
                }

                if (bizCode != null && bizCode.length() > 0) {
                    sendToHybrid(bizCode, data);
                    boolean res = updateHMState(eventJson, dxJsonParam);
                    updateFromInfo(event, updateInfo, res);
                    DialogToast.show(addSuccessMessage);
                } else {
                    // The value 1 is the only type this handler ever passes to the subscribe
                    // request.
                    subscribeUserMday(event, data, eventJson, dxJsonParam, updateInfo, addSuccessMessage,
                            failMessage, 1);
                }
            }
        });
    }

    /**
     * Does nothing when data is null or no provider is returned; otherwise it forwards the data as
     * a JSON string under the given name, which here is the bizCode.
     */
    private void sendToHybrid(String name, JSONObject data) {
        if (data != null) {
            IHybridProvider hybridProvider = com.ali.adapt.api.a_2.a().a(IHybridProvider.class);
            if (hybridProvider != null) {
                hybridProvider.sendEvent(name, data.toJSONString());
            }
        }
    }

    /**
     * The key and end date are read from data. The failure toast appears on a network error, on a
     * false "successful" flag or on any exception while reading the response, but a null payload
     * returns with no toast at all.
     */
    private void subscribeUserMday(
            final DxEvent event, final JSONObject data, final JSONObject eventJson, final Map<String, Object> dxJsonParam,
            final JSONObject updateInfo, final String addSuccessMessage, final String failMessage, int type
    ) {
        MtopWdkHemaxUserMdaySubscribeRequest mdaySubscribeRequest = new MtopWdkHemaxUserMdaySubscribeRequest();
        mdaySubscribeRequest.setSubscriptionKey(data.getString("subscriptionKey"));
        mdaySubscribeRequest.setSubscriptionEndDate(data.getLong("subscriptionEndDate"));
        mdaySubscribeRequest.setType(type);

        MtopRequestBuilder2.build(mdaySubscribeRequest, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                try {
                    JSONObject dataJsonObject = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                    if (dataJsonObject == null) {
                        return;
                    }
                    // If the "successful" flag is missing, unboxing it throws, and the catch shows
                    // the failure toast.
                    boolean success = dataJsonObject.getBoolean("successful");
                    if (success) {
                        boolean res = updateHMState(eventJson, dxJsonParam);
                        updateFromInfo(event, updateInfo, res);
                        DialogToast.show(addSuccessMessage);
                    } else {
                        DialogToast.show(failMessage);
                    }
                } catch (Exception e) {
                    DialogToast.show(failMessage);
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                DialogToast.show(failMessage);
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                return null;
            }
        }).execute();
    }

    /**
     * Title, content and lead time come from the shared data, while the start and end times come
     * from this one reminderDate entry.
     */
    private void addCalendarReminder(Activity targetActivity,
            JSONObject data,
            JSONObject reminderDate,
            int count,
            boolean needToast,
            final Runnable successRun) {
        String reminderTitle = data.getString("reminderTitle");
        String reminderContent = data.getString("reminderContent");
        int reminderAheadTime = data.getIntValue("reminderAheadTime");

        // Start and end times are multiplied by 1000, and the lead time is integer-divided by 60
        // to give minutes, so 1800 becomes 30 and 90 becomes 1.
        CalendarReminder.addReminder(targetActivity, CalendarReminder.Request.builder(
                reminderDate.getLong("startTime") * 1000,
                reminderDate.getLong("endTime") * 1000,
                reminderTitle
        ).setReminderMinutes(
                reminderAheadTime /
                        60).setEnabled(needToast)
                        .setDescription(reminderContent)
                        .setReminderDays(count)
                        .build(), new CalendarReminder.Callback() {

            @Override
            public void onSuccess() {
                if (successRun != null) {
                    successRun.run();
                }
            }

            @Override
            public void onCancel() {
                // Cancellation is reported as the calendar permission not being granted, and the
                // success callback is never run.
                DialogToast.show("日历权限未授予，无法添加日程提醒");
            }

            @Override
            public void onError(String reason) {
                DialogToast.show("添加日程提醒失败");
            }
        });
    }

    /**
     * Events with this name are routed to this handler.
     */
    @Override
    public String getEventName() {
        return "addCalendar";
    }
}
