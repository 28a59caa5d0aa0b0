/*
 * Handles push data for the user center channel. It parses each JSON message, rejects malformed,
 * foreign or expired ones, and shows the rest as dialogs, toasts, in-site views or overlays, or
 * hands them to other providers. Two formats are accepted: one with a 'payloads' array and one
 * with a 'param' object. Both first ask the hybrid provider for a result that may carry margin
 * bounds, then display, switching to the main thread where views are involved. Outcomes are
 * reported through trackResult, and most rejections also go to commitMonitorRecord.
 */
package com.garroto.hippo.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ali.adapt.api.a_2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.accs.base.TaoBaseService;
import com.garroto.hippo.base.order.IOrderProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.business.ResultHandler;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.message.model.InSiteMessageParam;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageBaseView;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityChecker;
import hema.location.ActivityStack;
import hema.location.InSiteMessageViewFactory;
import hema.location.MessageDispatcher;
import hema.location.ReachRouter;
import hema.location.SpmTracker;
import hema.location.StringCodec;

import java.util.HashMap;

public class UserCenterService extends TaoBaseService
{
    /**
     * When set, each method forwards its arguments to this object with a per-method key and skips
     * its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Commits one counter hit whose detail string is the JSON record. 'isexpired' holds the
     * expired argument as text, and message fields are added only when a message is given.
     */
    private void commitMonitorRecord(final String dataId, final String expired, final JSONObject message) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("f2bf4cf4", new Object[] { this, dataId, expired, message });
            return;
        }
        final JSONObject record = new JSONObject();
        record.put("dataId", dataId);
        record.put("isexpired", expired);
        if (message != null) {
            record.put("type", message.getString("type"));
            record.put("userid", HMLogin.getUserId());
            // The message's 'param' is itself a JSON string, so it is parsed a second time. Title,
            // text, level and url are copied only when it parses to an object.
            final JSONObject param = JSON.parseObject(message.getString("param"));
            if (param != null) {
                final String title = param.getString("title");
                final String text = param.getString("text");
                final String mlevel = param.getString("mlevel");
                final String url = param.getString("url");
                record.put("title", title);
                record.put("text", text);
                record.put("mlevel", mlevel);
                record.put("url", url);
            }
        }
        AppMonitor.Counter.commit("hemaAccsUserCenter", "hemaTown", record.toJSONString(), 1.0);
    }

    /**
     * Null or empty results are dropped, so the callback never runs in that case, and neither does
     * the display step chained after it.
     */
    private static void notifyResult(final ResultHandler callback, final String result) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("9305dacb", new Object[] { callback, result });
            return;
        }
        if (!TextUtils.isEmpty(result)) {
            callback.onHandleResult(result);
        }
    }

    /**
     * Returns the reach type from extData.reachType, or 0 when extData, the field or a parseable
     * number is missing.
     */
    private int parseReachType(final JSONObject payload) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            return ((Number)UserCenterService.$ipChange.ipc$dispatch("266fb7b", new Object[] { this, payload })).intValue();
        }
        final JSONObject extData = payload.getJSONObject("extData");
        final String reachType = (extData != null) ? extData.getString("reachType") : null;
        if (TextUtils.isEmpty(reachType)) {
            return 0;
        }
        try {
            // the number before the first ':' is the reach type
            int index = reachType.indexOf(':');
            if (index < 0) {
                index = reachType.length();
            }
            // For example, '-1:silent' gives -1 and '7' gives 7, while 'x:1' throws
            // NumberFormatException and falls back to 0.
            return Integer.parseInt(reachType.substring(0, index).trim());
        }
        catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Reports success or failure with the data compressed and encoded by gzipBase64UrlSafe. If
     * building or sending that event throws, a second event carries the error message instead.
     */
    private void trackResult(final boolean resultOk, final String data) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("f7197a36", new Object[] { this, resultOk, data });
            return;
        }
        try {
            SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("PAGE_BUZZ").setCustomKey("accs_user_center_service").putParam("data", StringCodec.gzipBase64UrlSafe(data)).putParam("isResultOk", Boolean.valueOf(resultOk)).sendEvent("19999");
        }
        catch (Throwable t) {
            SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("PAGE_BUZZ").setCustomKey("accs_user_center_service").putParam("error", t.getMessage()).putParam("isResultOk", Boolean.valueOf(resultOk)).sendEvent("19999");
        }
    }

    /**
     * Every call throws, with the method name and hash code in the message, since no super method
     * is matched.
     */
    public static Object ipc$super(final UserCenterService service, final String methodName, final Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/push/UserCenterService"));
    }

    @Override
    public void onBind(final String serviceId, final int code, final ExtraInfo extraInfo) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("3fa398db", new Object[] { this, serviceId, code, extraInfo });
            return;
        }
        // Logs the bind result as a tracking event; no other state changes.
        SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("PAGE_BUZZ").setCustomKey("accs_user_center_service").putParam("action", "onBind").putParam("serviceId", serviceId).putParam("code", Integer.valueOf(code)).sendEvent("19999");
    }

    @Override
    public void onData(final String serviceId, final String userId, final String dataId, final byte[] data, final ExtraInfo extraInfo) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("694255fc", new Object[] { this, serviceId, userId, dataId, data, extraInfo });
            return;
        }
        // A null body is dropped without any report.
        if (data == null) {
            return;
        }
        try {
            // The bytes are decoded with the platform default charset. Malformed JSON throws, and
            // the catch below reports it.
            final String dataStr = new String(data);
            final JSONObject jsonObject = JSON.parseObject(dataStr);
            // A body that parses to null is reported as failed and not expired, with no message
            // fields.
            if (jsonObject == null) {
                this.commitMonitorRecord(dataId, "false", null);
                this.trackResult(false, null);
                return;
            }
            final String type = jsonObject.getString("type");
            // Only messages whose type is 'hm_user_center_accs' are handled here; any other type
            // is recorded and reported as failed below.
            if (!TextUtils.isEmpty(type) && "hm_user_center_accs".equals(type)) {
                // The 'payloads' format takes priority: when that key exists, 'param' is not read.
                if (jsonObject.containsKey("payloads")) {
                    this.handlePayloads(jsonObject, dataId, dataStr);
                    return;
                }
                final InSiteMessageParam inSiteMessageParam = JSON.parseObject(jsonObject.getString("param"), InSiteMessageParam.class);
                if (inSiteMessageParam == null) {
                    this.commitMonitorRecord(dataId, "false", jsonObject);
                    this.trackResult(false, dataStr);
                    return;
                }
                // An expire time of 0 means the message never expires. Otherwise a time earlier
                // than now gives a negative difference: for example, an expire time of 1000 ms
                // against a current time of 2000 ms. Such a message is recorded as expired.
                if (inSiteMessageParam.getExpireTime() != 0L && inSiteMessageParam.getExpireTime() - System.currentTimeMillis() < 0L) {
                    this.commitMonitorRecord(dataId, "true", jsonObject);
                    this.trackResult(false, dataStr);
                    return;
                }
                // On this path, only messages with a positive level are recorded before display;
                // level 0 messages are only tracked.
                if (inSiteMessageParam.getMlevel() > 0) {
                    this.commitMonitorRecord(dataId, "false", jsonObject);
                }
                // Display waits for the hybrid result, which may supply margin bounds. The
                // callback may arrive on another thread, and showMessage deals with that.
                this.fetchHybridResult(dataStr, result -> this.applyMarginBounds(inSiteMessageParam, dataStr, result));
                return;
            }
            this.commitMonitorRecord(dataId, "false", jsonObject);
            this.trackResult(false, dataStr);
        }
        catch (Throwable t) {
            // The report carries the exception message instead of the data.
            this.trackResult(false, t.getMessage());
        }
    }

    @Override
    public void onResponse(final String serviceId, final String dataId, final int errorCode, final byte[] response, final ExtraInfo extraInfo) {
        // Responses and send results are ignored unless a replacement is installed.
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("d5239c42", new Object[] { this, serviceId, dataId, errorCode, response, extraInfo });
        }
    }

    @Override
    public void onSendData(final String serviceId, final String dataId, final int errorCode, final ExtraInfo extraInfo) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("f29e89fa", new Object[] { this, serviceId, dataId, errorCode, extraInfo });
        }
    }

    @Override
    public void onUnbind(final String serviceId, final int code, final ExtraInfo extraInfo) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("7b4e074", new Object[] { this, serviceId, code, extraInfo });
            return;
        }
        // Logs the unbind result the same way onBind logs binds.
        SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("PAGE_BUZZ").setCustomKey("accs_user_center_service").putParam("action", "onUnbind").putParam("serviceId", serviceId).putParam("code", Integer.valueOf(code)).sendEvent("19999");
    }

    /**
     * Adds margin bounds from the hybrid result to the param when present, then shows the message
     * in every case, so an empty result only means no bounds.
     */
    private void applyMarginBounds(final InSiteMessageParam param, final String dataStr, final String result) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("9febe548", new Object[] { this, param, dataStr, result });
            return;
        }
        if (!TextUtils.isEmpty(result)) {
            final JSONObject resultObject = JSON.parseObject(result);
            final JSONObject marginBounds = (resultObject != null) ? resultObject.getJSONObject("marginBounds") : null;
            if (marginBounds != null) {
                // The bounds object is serialized and parsed again to turn it into the
                // MarginBounds type.
                param.setMarginBounds(JSON.parseObject(marginBounds.toJSONString(), InSiteMessageParam.MarginBounds.class));
            }
        }
        this.showMessage(param, dataStr);
    }

    private void fetchHybridResult(final String dataStr, final ResultHandler callback) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("a1644637", new Object[] { this, dataStr, callback });
            return;
        }
        final IHybridProvider provider = a_2.a().a(IHybridProvider.class);
        // When the provider lookup yields nothing, the callback runs at once with null. The
        // message is therefore still shown, just without bounds.
        if (provider == null) {
            callback.onHandleResult(null);
            return;
        }
        // The provider's result passes through notifyResult, which drops empty results.
        provider.processData(dataStr, result -> notifyResult(callback, result));
    }

    private void showMessage(final InSiteMessageParam param, final String dataStr) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("7bad3efe", new Object[] { this, param, dataStr });
            return;
        }
        // The level selects the display. Level 0 routes to the live provider or the message
        // dispatcher, level 1 to the order provider or a dialog, level 2 to a toast, level 3 to an
        // in-site view and level 4 to an overlay. Any other level shows nothing but is still
        // reported as success.
        final int mlevel = param.getMlevel();
        // levels 1 to 4 show UI and must run on the main thread
        if (mlevel > 0 && mlevel <= 4 && Looper.myLooper() != Looper.getMainLooper()) {
            // post returns false when the main looper cannot take the message, and that failure is
            // tracked here. On success, showMessageSafely re-enters this method on the main
            // thread, where the thread check passes and the report is made.
            if (!new Handler(Looper.getMainLooper()).post(() -> this.showMessageSafely(param, dataStr))) {
                this.trackResult(false, dataStr);
            }
            return;
        }
        // Level 0 runs on the calling thread, because the check above moves only levels 1 to 4.
        if (mlevel == 0) {
            // The live view action passes the whole raw body to the live message provider. If that
            // provider is missing, the message is dropped but still reported as success.
            if (param.getActionType() != null && "liveView".equals(param.getActionType())) {
                final ILiveMessageProvider provider = a_2.a().a(ILiveMessageProvider.class);
                if (provider != null) {
                    provider.postMessage("createFromWaitPay", dataStr);
                }
            }
            else if (!TextUtils.isEmpty(param.getText())) {
                // The text field is itself JSON, and its 'type' value picks the dispatcher target;
                // an empty type dispatches nothing.
                final JSONObject textObject = JSON.parseObject(param.getText());
                final String type = textObject.getString("type");
                if (!TextUtils.isEmpty(type)) {
                    MessageDispatcher.getInstance().dispatchMessage(type, textObject.toJSONString());
                }
            }
        }
        else if (mlevel == 1) {
            final HashMap<String, Object> extInfo = param.getExtInfo();
            // Any of these three keys sends the whole ext info map, as a JSON string, to the order
            // provider instead of showing a dialog.
            if (extInfo != null && (extInfo.containsKey("oppo") || extInfo.containsKey("other") || extInfo.containsKey("pushBizScene"))) {
                final IOrderProvider provider = a_2.a().a(IOrderProvider.class);
                if (provider != null) {
                    provider.handlePushExtInfo(ActivityStack.getCurrentActivity(), JSONObject.toJSONString(extInfo));
                }
            }
            else {
                // The dialog is tied to whichever activity is current. Confirm navigates to the
                // param URL, while the null cancel listener just closes the dialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStack.getCurrentActivity());
                builder.setMessage(param.getText());
                builder.setTitle(param.getTitle());
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> NavBuilder.with(ActivityStack.getCurrentActivity()).navigate(param.getUrl()));
                builder.show();
            }
        }
        else if (mlevel == 2) {
            DialogToast.show(param.getText());
        }
        else if (mlevel == 3) {
            this.showInSiteView(param);
        }
        else if (mlevel == 4) {
            this.showOverlayView(param);
        }
        // Reached after every branch, including ones that showed nothing, such as a missing
        // provider or an empty dispatch type.
        this.trackResult(true, dataStr);
    }

    /**
     * Runs the posted display on the main thread, where an exception has no caller to catch it, so
     * any failure becomes a failed report here.
     */
    private void showMessageSafely(final InSiteMessageParam param, final String dataStr) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("bdc46c5d", new Object[] { this, param, dataStr });
            return;
        }
        try {
            this.showMessage(param, dataStr);
        }
        catch (Throwable t) {
            this.trackResult(false, dataStr);
        }
    }

    /**
     * Handles the 'payloads' format using only the first element. An absent, empty or blank first
     * payload is recorded and reported as failed.
     */
    private void handlePayloads(final JSONObject message, final String dataId, final String dataStr) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("95510c9c", new Object[] { this, message, dataId, dataStr });
            return;
        }
        try {
            final JSONArray payloads = message.getJSONArray("payloads");
            if (payloads != null && !payloads.isEmpty()) {
                final JSONObject payload = payloads.getJSONObject(0);
                if (payload != null && !payload.isEmpty()) {
                    // reach type -1 is a silent reach that is consumed without showing a view
                    if (this.parseReachType(payload) == -1) {
                        // A non-null scope from the router means the payload was consumed, and
                        // that alone decides the reported result.
                        final String scope = ReachRouter.getInstance().route(payload);
                        HMLog.info("HMMessage", "push", "UserCenterService silent reach consumed=" + (scope != null) + " scope=" + scope);
                        this.trackResult(scope != null, dataStr);
                        return;
                    }
                    // Other reach types are shown as views once the hybrid result arrives.
                    this.fetchHybridResult(dataStr, result -> this.applyPayloadMarginBounds(payload, dataStr, result));
                    return;
                }
            }
            this.commitMonitorRecord(dataId, "false", message);
            this.trackResult(false, dataStr);
        }
        catch (Throwable t) {
            // A failure reports the exception message rather than the data.
            this.trackResult(false, t.getMessage());
        }
    }

    /**
     * Shows the payload with the hybrid result's marginBounds object added under the same key when
     * present. A parse failure or missing bounds leaves the payload as received.
     */
    private void applyPayloadMarginBounds(final JSONObject payload, final String dataStr, final String result) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("afc205bb", new Object[] { this, payload, dataStr, result });
            return;
        }
        JSONObject target = payload;
        if (!TextUtils.isEmpty(result)) {
            try {
                final JSONObject resultObject = JSON.parseObject(result);
                final JSONObject marginBounds = (resultObject != null) ? resultObject.getJSONObject("marginBounds") : null;
                if (marginBounds != null) {
                    final JSONObject copy = new JSONObject(payload);
                    try {
                        copy.put("marginBounds", marginBounds);
                    }
                    catch (Exception ignored) {}
                    target = copy;
                }
            }
            catch (Exception ignored) {}
        }
        this.showPayload(target, dataStr);
    }

    /**
     * Off the main thread, the call is posted back to itself through showPayloadFromHandler, and a
     * rejected post is reported as failed.
     */
    private void showPayload(final JSONObject payload, final String dataStr) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("48075352", new Object[] { this, payload, dataStr });
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (!new Handler(Looper.getMainLooper()).post(() -> this.showPayloadFromHandler(payload, dataStr))) {
                this.trackResult(false, dataStr);
            }
            return;
        }
        try {
            final Activity activity = ActivityStack.getCurrentActivity();
            // An activity that is not alive cannot host the view, so the payload is reported as
            // failed rather than shown.
            if (!ActivityChecker.isAlive(activity)) {
                this.trackResult(false, dataStr);
                return;
            }
            // The factory builds the view from the payload itself. A null view means it could not,
            // and that is reported as failed.
            final InSiteMessageBaseView view = InSiteMessageViewFactory.createFromPayload(activity, payload);
            if (view == null) {
                this.trackResult(false, dataStr);
                return;
            }
            view.requestShow();
            this.trackResult(true, dataStr);
        }
        catch (Throwable t) {
            this.trackResult(false, t.getMessage());
        }
    }

    /**
     * Exists only as the posted target; it re-enters showPayload on the main thread, where the
     * thread check passes.
     */
    private void showPayloadFromHandler(final JSONObject payload, final String dataStr) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("493da631", new Object[] { this, payload, dataStr });
            return;
        }
        this.showPayload(payload, dataStr);
    }

    /**
     * Shows a level 3 view on the current activity. It returns quietly when the activity is not
     * alive or no view is built, and showMessage still reports success afterward.
     */
    private void showInSiteView(final InSiteMessageParam param) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("ccc6ba34", new Object[] { this, param });
            return;
        }
        final Activity activity = ActivityStack.getCurrentActivity();
        if (!ActivityChecker.isAlive(activity)) {
            return;
        }
        final InSiteMessageBaseView view = InSiteMessageViewFactory.createView(activity, param);
        if (view == null) {
            return;
        }
        view.requestShow();
    }

    /**
     * Shows a level 4 pop view. Unlike showInSiteView, it checks only for a null activity, not
     * ActivityChecker.isAlive, and it also returns quietly when no view is built.
     */
    private void showOverlayView(final InSiteMessageParam param) {
        if (UserCenterService.$ipChange instanceof IpChange) {
            UserCenterService.$ipChange.ipc$dispatch("59b3d153", new Object[] { this, param });
            return;
        }
        final Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null) {
            return;
        }
        final InSiteMessageBaseView view = InSiteMessageViewFactory.createPopView(activity, param);
        if (view == null) {
            return;
        }
        view.requestShow();
    }
}
