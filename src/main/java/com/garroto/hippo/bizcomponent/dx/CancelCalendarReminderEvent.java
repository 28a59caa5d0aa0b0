/*
 * Handles the "cancelCalendar" event by removing each device calendar reminder listed in the event
 * data, then recording the cancellation either through the hybrid provider or through a server
 * subscription request. handleEvent removes the first reminder with a callback. Only when that
 * removal succeeds does the callback remove the remaining dates and then branch on bizCode. The
 * callbacks reach the private methods through the static forwarders, which take the instance as
 * their first argument. In every method except ipc$super, a non-null $ipChange takes the call
 * through ipc$dispatch and the body below it is skipped.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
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

public class CancelCalendarReminderEvent extends DxEventHandler {
  /**
   * When this holds an IpChange, each method except ipc$super boxes its arguments, with the
   * receiver first, into an Object array and hands them to ipc$dispatch instead of running its own
   * body.
   */
  public static transient volatile IpChange $ipChange;

  /**
   * Static forwarder to the private addCalendarReminder; onFirstRemoved calls it for every
   * reminder date after the first.
   */
  public static void addCalendarReminder(CancelCalendarReminderEvent event, Activity activity, JSONObject reminderInfo, JSONObject reminderDate, boolean enabled, Runnable runnable) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("b0e8307e", new Object[]{event, activity, reminderInfo, reminderDate, new Boolean(enabled), runnable});
      return;
    }
    event.addCalendarReminder(activity, reminderInfo, reminderDate, enabled, runnable);
  }

  /**
   * Static forwarder to the private subscribeMdayRequest, used by onFirstRemoved when no bizCode
   * is given.
   */
  public static void subscribeMdayRequest(CancelCalendarReminderEvent event, DxEvent dxEvent, JSONObject data, JSONObject params, Map<String, Object> map, JSONObject updateInfo, String successMessage, String failedMessage) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("97f8f191", new Object[]{event, dxEvent, data, params, map, updateInfo, successMessage, failedMessage});
      return;
    }
    event.subscribeMdayRequest(dxEvent, data, params, map, updateInfo, successMessage, failedMessage);
  }

  /**
   * Static forwarder to the private dispatchHybridEvent, used by onFirstRemoved when bizCode is
   * non-empty.
   */
  public static void dispatchHybridEvent(CancelCalendarReminderEvent event, String bizCode) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("5233a1cc", new Object[]{event, bizCode});
      return;
    }
    event.dispatchHybridEvent(bizCode);
  }

  /**
   * No method name is matched, so every call throws InstantReloadException carrying the name and
   * its hash code.
   */
  public static Object ipc$super(CancelCalendarReminderEvent instance, String methodName, Object... args) throws InstantReloadException {
    methodName.hashCode();
    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/dx/p"));
  }

  @Override
  public String getEventName() {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
    }
    return "cancelCalendar";
  }

  @Override
  public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> dxJsonParam) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, dxJsonParam});
      return;
    }
    // params is the event payload and data is the DX map's "data" entry; the reminder fields and
    // subscription fields are both read from data.
    JSONObject params = dxEvent.data;
    JSONObject data = (JSONObject) dxJsonParam.get("data");
    Activity activity = ActivityChecker.getActivity(context);
    // If params, data or activity is null, the handler returns without touching the calendar or
    // the server.
    if (params != null && data != null && activity != null) {
      String removeSuccessMessage = (String) dxJsonParam.get("removeSuccessMessage");
      JSONObject updateInfo = (JSONObject) dxJsonParam.get("updateInfo");
      String bizCode = (String) dxJsonParam.get("bizCode");
      // A reminderDate array that CollectionUtils.isEmpty reports as empty ends the handler with
      // no removal and no request.
      JSONArray reminderDates = data.getJSONArray("reminderDate");
      if (!CollectionUtils.isEmpty(reminderDates)) {
        JSONObject firstReminderDate = reminderDates.getJSONObject(0);
        // The failure text is resolved from resources here so that the network callbacks can show
        // it later.
        String failedMessage = AppContextHolder.get().getApplicationContext().getString(R.string.hippo_operating_failed);
        // Runs once the first reminder is removed: removes the remaining ones, then updates the state.
        Runnable onFirstRemoved = new Runnable() {
          public static transient volatile IpChange $ipChange;

          @Override
          public void run() {
            IpChange ipChange = $ipChange;
            // i starts at 1 because index 0 was already removed by the call that triggers this
            // Runnable; with 3 dates, indexes 1 and 2 are removed here.
            int i = 1;
            if (ipChange instanceof IpChange) {
              ipChange.ipc$dispatch("5c510192", new Object[]{this});
              return;
            }
            if (reminderDates.size() > 1) {
              while (i < reminderDates.size()) {
                // These removals pass a null Runnable, so nothing after the loop depends on their
                // success; a failure only shows its own toast.
                CancelCalendarReminderEvent.addCalendarReminder(CancelCalendarReminderEvent.this, activity, data, reminderDates.getJSONObject(i), false, null);
                i++;
              }
            }
            // With no bizCode, the cancellation goes to the server and the state update waits for
            // its reply; with a bizCode, the hybrid provider is told and state and toast are
            // updated at once.
            if (bizCode == null || bizCode.length() <= 0) {
              CancelCalendarReminderEvent.subscribeMdayRequest(CancelCalendarReminderEvent.this, dxEvent, data, params, dxJsonParam, updateInfo, removeSuccessMessage, failedMessage);
              return;
            }
            CancelCalendarReminderEvent.dispatchHybridEvent(CancelCalendarReminderEvent.this, bizCode);
            // The boolean returned by the inherited updateHMState is passed on to updateFromInfo,
            // so the order of these two calls matters.
            boolean updateHMState = CancelCalendarReminderEvent.this.updateHMState(params, dxJsonParam);
            CancelCalendarReminderEvent.this.updateFromInfo(dxEvent, updateInfo, updateHMState);
            DialogToast.show(removeSuccessMessage);
          }
        };
        // Starts the chain: only a successful removal of the first date runs onFirstRemoved, while
        // cancel or error shows a toast and stops there.
        addCalendarReminder(activity, data, firstReminderDate, false, onFirstRemoved);
      }
    }
  }

  private void dispatchHybridEvent(String bizCode) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("f3a64c32", new Object[]{this, bizCode});
      return;
    }
    // If ServiceLocator has no IHybridProvider, the bizCode is dropped without any message.
    IHybridProvider hybridProvider = ServiceLocator.getInstance().getService(IHybridProvider.class);
    if (hybridProvider != null) {
      hybridProvider.remove(bizCode);
    }
  }

  private void subscribeMdayRequest(DxEvent dxEvent, JSONObject data, JSONObject params, Map<String, Object> map, JSONObject updateInfo, String successMessage, String failedMessage) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("2d3b48eb", new Object[]{this, dxEvent, data, params, map, updateInfo, successMessage, failedMessage});
      return;
    }
    // The request is filled from data's subscriptionKey and subscriptionEndDate, with type fixed
    // at 2L.
    MtopWdkHemaxUserMdaySubscribeRequest subscribeRequest = new MtopWdkHemaxUserMdaySubscribeRequest();
    subscribeRequest.setSubscriptionKey(data.getString("subscriptionKey"));
    subscribeRequest.setSubscriptionEndDate(data.getLong("subscriptionEndDate"));
    subscribeRequest.setType(2L);
    MtopRequestBuilder2.build(subscribeRequest, new MtopCallback2() {
      public static transient volatile IpChange $ipChange;

      @Override
      public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
          return (ServerConfig) ipChange.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
        }
        return null;
      }

      @Override
      public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
          ipChange.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, requestContext, baseOutDo});
          return;
        }
        try {
          // The response data is re-parsed with fastjson; a null result returns without any toast.
          JSONObject result = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
          if (result == null) {
            return;
          }
          // getBoolean yields a Boolean, so a missing "successful" key unboxes null and throws,
          // and the catch below shows failedMessage.
          if (result.getBoolean("successful")) {
            // Only a successful reply updates state and shows successMessage, the same steps the
            // bizCode path runs without a request.
            boolean updateHMState = CancelCalendarReminderEvent.this.updateHMState(params, map);
            CancelCalendarReminderEvent.this.updateFromInfo(dxEvent, updateInfo, updateHMState);
            DialogToast.show(successMessage);
            return;
          }
          DialogToast.show(failedMessage);
        } catch (Exception e) {
          DialogToast.show(failedMessage);
        }
      }

      @Override
      public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
          ipChange.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
        } else {
          // Any request error only shows failedMessage and leaves the state unchanged.
          DialogToast.show(failedMessage);
        }
      }
    }).execute();
  }

  private void addCalendarReminder(Activity activity, JSONObject reminderInfo, JSONObject reminderDate, boolean enabled, final Runnable runnable) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("8cc86658", new Object[]{this, activity, reminderInfo, reminderDate, new Boolean(enabled), runnable});
      return;
    }
    // Title, content and ahead time come from the reminder info shared by all dates; only the
    // start and end times vary per date.
    String reminderTitle = reminderInfo.getString("reminderTitle");
    String reminderContent = reminderInfo.getString("reminderContent");
    // reminderAheadTime is treated as seconds and turned into whole minutes by integer division:
    // 1800 gives 30 and 90 gives 1.
    int reminderAheadTime = reminderInfo.getIntValue("reminderAheadTime");
    // startTime and endTime are multiplied by 1000, turning seconds into milliseconds (3600
    // becomes 3600000); if a time is missing, getLong returns null and longValue throws.
    CalendarReminder.removeReminder(activity, CalendarReminder.Request.builder(reminderDate.getLong("startTime").longValue() * 1000, reminderDate.getLong("endTime").longValue() * 1000, reminderTitle).setReminderMinutes(reminderAheadTime / 60).setEnabled(enabled).setDescription(reminderContent).build(), new CalendarReminder.Callback() {
      public static transient volatile IpChange $ipChange;

      @Override
      public void onSuccess() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
          ipChange.ipc$dispatch("56c6c68", new Object[]{this});
        } else if (runnable != null) {
          runnable.run();
        }
      }

      @Override
      public void onCancel() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
          ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        } else {
          // Shown when calendar permission is refused; the chain stops there and no server or
          // hybrid call happens.
          DialogToast.show("日历权限未授予，无法取消日程提醒");
        }
      }

      @Override
      public void onError(String message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
          ipChange.ipc$dispatch("f3a64c32", new Object[]{this, message});
        } else {
          // A removal failure also stops the chain, and the error message passed in is not shown.
          DialogToast.show("取消日程提醒失败");
        }
      }
    });
  }
}
