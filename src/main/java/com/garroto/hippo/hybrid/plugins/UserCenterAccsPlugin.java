/*
 * Each plugin instance keeps its own registered type, callback and subscribed services. Pending
 * messages live in one static queue and one main-thread handler shared by every instance in the
 * process. A native caller hands a message to handleUserCenterMessage, which either runs the
 * caller's handler at once or queues a PendingCall and posts a timeout task and a grace-delay
 * delivery task. The delivery task pushes the queue head to the page, and the page's answer comes
 * back through a separately registered plugin to deliverPendingResult. completeCall is the single
 * point that removes a call, cancels its tasks and runs its handler.
 */
package com.garroto.hippo.hybrid.plugins;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.business.ResultHandler;
import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.hybrid.pha.webview.HMWebView;
import com.garroto.hippo.push.IPushProvider;

import de.greenrobot.event.EventBus;

import hema.location.DensityUtils;
import hema.location.JsonConditionRegistry;
import hema.location.SpmTracker;
import hema.location.StringCodec;
import hema.location.StringPair;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WindVane plugin for user-center ACCS messages.
 *
 * <p>Pages can register a type for ACCS events delivered over EventBus and subscribe to services.
 * A message on its way to its native handler can first be offered to the page, which may
 * intercept it or report a bottom margin through {@code HMUserCenterACCS.onInterceptMsgEvent}.
 * Timeout, page pause or destruction, and the page's answer each complete a pending message once.
 */
public class UserCenterAccsPlugin extends WVApiPlugin {

    /**
     * Main-looper handler that runs each call's timeout and delivery tasks; completeCall removes
     * both tasks from it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all instances. The handler runs only when remove reports that it took the call out
     * of this queue, which keeps completion to once per call.
     */
    private static final PendingCallQueue<PendingCall> pendingCalls = new PendingCallQueue<>();
    /**
     * Set after the first registration of interceptPlugin, so later messages skip registering it
     * again.
     */
    private static boolean registered = false;
    /**
     * Types whose push messages (MessageDispatcher, through IPushProvider.addTags) are posted on
     * EventBus as StringPair(message, type); each type is added once for the process.
     */
    private static final Set<String> pushTypes = new HashSet<>();

    /**
     * Set by registerType. optString returns an empty string rather than null, so type is non-null
     * once any registerType call has parsed its JSON.
     */
    private String type;
    /**
     * Context from the latest successful registerType; onEvent fires matching messages through it.
     */
    private WVCallBackContext callback;

    /**
     * Answers only onInterceptMsgEvent and returns false for anything else. It hops to the main
     * thread so the answer is handled on the same thread as the queued tasks.
     */
    private static final WVApiPlugin interceptPlugin = new WVApiPlugin() {

        @Override
        public boolean execute(String action, String params, WVCallBackContext callbackContext) {
            if (!"onInterceptMsgEvent".equals(action)) return false;
            UserCenterAccsPlugin.runOnMainThread(() -> forwardInterceptEvent(params, callbackContext));
            return true;
        }

        private void forwardInterceptEvent(String params, WVCallBackContext callbackContext) {
            UserCenterAccsPlugin.dispatchMessage(params, callbackContext);
        }
    };

    /**
     * Handles the page's answer on the caller's own thread, unlike interceptPlugin, which first
     * moves to the main thread.
     */
    public static void dispatchMessage(String params, WVCallBackContext callbackContext) {
        deliverPendingResult(params, callbackContext);
    }

    /**
     * Per-instance record of subscriptions, so onDestroy can unregister each one from
     * JsonConditionRegistry.
     */
    private final Set<String> subscribedServices = new HashSet<>();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch (action) {
            case "registerType":
                handleRegisterType(params, callback);
                break;
            case "subscribe":
                handleSubscribe(params, callback);
                break;
            case "unsubscribe":
                handleUnsubscribe(params, callback);
                break;
            // Unknown actions are ignored without touching the callback, and true is still
            // returned.
            default:
                break;
        }
        return true;
    }

    /**
     * A missing or empty type and malformed JSON both report a parameter error and leave callback
     * unchanged.
     */
    private void handleRegisterType(String params, WVCallBackContext callback) {
        try {
            JSONObject json = new JSONObject(params);
            type = json.optString("type");
            if (TextUtils.isEmpty(type)) {
                callback.error(android.taobao.windvane.jsbridge.WVResult.RET_PARAM_ERR);
                return;
            }
        } catch (JSONException e) {
            callback.error(android.taobao.windvane.jsbridge.WVResult.RET_PARAM_ERR);
            return;
        }
        // The isRegistered guard lets a page call registerType repeatedly without subscribing this
        // instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IPushProvider push = ServiceLocator.getInstance().getService(IPushProvider.class);
        final String pushType = type;
        // pushTypes.add returns false for a type already added, so each tag is added once per
        // process across all instances. When no push provider exists, the type is not recorded and
        // a later call can still add it. The listener captures pushType, so a later registerType
        // with a new type does not change what earlier messages are tagged with.
        if (push != null && pushTypes.add(pushType)) {
            push.addTags(message -> EventBus.getDefault().post(new StringPair(message, pushType)), Collections.singletonList(pushType));
        }
        this.callback = callback;
        callback.success();
    }

    /**
     * Every registered instance receives every posted StringPair and fires only those whose second
     * value equals its own type. The tracking event is sent for every message, with an empty
     * serviceId when msg is null.
     */
    public void onEvent(StringPair msg) {
        if (msg != null && callback != null && type.equals(msg.getSecond())) {
            callback.fireEvent(type, msg.getFirst());
        }
        SpmTracker.create()
                .setPageName("wdk-common-accs-service")
                .setCustomKey("onEvent")
                .putParam("serviceId", msg != null ? StringCodec.nullToEmpty(msg.getSecond()) : "")
                .sendEvent("19999");
    }

    private void handleSubscribe(String paramsJson, WVCallBackContext callback) {
        try {
            JSONObject params = new JSONObject(paramsJson);
            String serviceId = params.optString("serviceId");
            if (serviceId == null || serviceId.isEmpty()) {
                callback.error("serviceId is required");
                return;
            }
            // Only this one serviceId is accepted; unsubscribe has no such restriction.
            if (!"wdk.accs.usercenter".equals(serviceId)) {
                callback.error("unsupported serviceId");
                return;
            }
            // String items become conditions with a null value. Object items use "path" and an
            // optional "value". Empty paths and other item types are skipped. For example, ["a.b",
            // {"path":"c","value":1}] yields (a.b, null) and (c, 1). An absent or empty array
            // leaves conditions null.
            JSONArray patterns = params.optJSONArray("autoConsumePatterns");
            List<JsonConditionRegistry.JsonCondition> conditions = null;
            if (patterns != null && patterns.length() > 0) {
                conditions = new java.util.ArrayList<>();
                for (int i = 0; i < patterns.length(); i++) {
                    Object item = patterns.get(i);
                    if (item instanceof String) {
                        String path = (String) item;
                        if (!path.isEmpty()) {
                            conditions.add(new JsonConditionRegistry.JsonCondition(path, null));
                        }
                    } else if (item instanceof JSONObject) {
                        JSONObject patternObj = (JSONObject) item;
                        String path = patternObj.optString("path");
                        if (path == null || path.isEmpty()) continue;
                        Object value = null;
                        if (patternObj.has("value")) {
                            value = patternObj.get("value");
                        }
                        conditions.add(new JsonConditionRegistry.JsonCondition(path, value));
                    }
                }
            }
            // Checked after the patterns are parsed, so malformed patterns are reported first
            // through the catch block.
            if (!isAlive || mWebView == null) {
                callback.error("WebView is unavailable");
                return;
            }
            subscribedServices.add(serviceId);
            JsonConditionRegistry.register(serviceId, conditions, this);
            callback.success();
        } catch (Exception e) {
            // Any parsing or registration failure is reported with the exception's message.
            callback.error(e.getMessage());
        }
    }

    private void handleUnsubscribe(String paramsJson, WVCallBackContext callback) {
        try {
            JSONObject params = new JSONObject(paramsJson);
            String serviceId = params.optString("serviceId");
            if (serviceId == null || serviceId.isEmpty()) {
                callback.error("serviceId is required");
                return;
            }
            // Removing a service that was never subscribed is harmless and still reports success.
            subscribedServices.remove(serviceId);
            JsonConditionRegistry.unregister(serviceId, this);
            callback.success();
        } catch (Exception e) {
            callback.error(e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Completes this instance's pending call with its original params, so its handler does not
        // wait for the timeout.
        finishPending(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishPending(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregister every service this instance subscribed to.
        for (String serviceId : subscribedServices) {
            JsonConditionRegistry.unregister(serviceId, this);
        }
        subscribedServices.clear();
    }

    /**
     * One queued message together with everything needed to deliver or complete it. The two task
     * fields are assigned only after enqueue succeeds, and completeCall cancels both.
     */
    public static final class PendingCall {
        public final String params;
        public final ResultHandler handler;
        public final UserCenterAccsPlugin owner;
        public final HybridPageController host;
        public final IWVWebView webView;
        public final ValidityCheck validator;
        /**
         * On the SystemClock.uptimeMillis clock: the caller's now plus timeoutMs.
         */
        public final long deadline;
        public Runnable timeoutTask;
        public Runnable expiryTask;

        public PendingCall(String params, ResultHandler handler, UserCenterAccsPlugin owner, HybridPageController host,
                           IWVWebView webView, ValidityCheck validator, long deadline) {
            this.params = params;
            this.handler = handler;
            this.owner = owner;
            this.host = host;
            this.webView = webView;
            this.validator = validator;
            this.deadline = deadline;
        }
    }

    public interface ValidityCheck {
        boolean isValid();
    }

    /**
     * Treats a throwing check as invalid, so such a message goes straight to its handler or is
     * completed.
     */
    private static boolean checkValidity(ValidityCheck check) {
        try {
            return check.isValid();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Runs inline when already on the main thread, so the action has finished by the time this
     * returns; otherwise it is posted to run later.
     */
    public static void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * Requires the instance to be alive and its web view to be a View currently attached to a
     * window.
     */
    public boolean isWebViewAttached() {
        return isAlive && mWebView instanceof View && ((View) mWebView).isAttachedToWindow();
    }

    public static boolean isViewAttached(HybridPageController host) {
        try {
            View view = host == null ? null : host.getView();
            // Attachment alone is not enough: the host itself or its view must also be a WindVane
            // web view, and any throw counts as detached.
            return view != null && view.isAttachedToWindow() && (host instanceof IWVWebView || view instanceof IWVWebView);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the queue's isAvailable result, the same check handleUserCenterMessage makes before
     * queuing.
     */
    public static boolean hasPendingCalls() {
        return pendingCalls.isAvailable();
    }

    /**
     * now must come from SystemClock.uptimeMillis, because it is compared against that clock. For
     * example, now=1000, graceMs=200 and timeoutMs=3000 give deadline 4000: the delivery task runs
     * about 200 ms later and the timeout runs at 4000.
     */
    public static void handleUserCenterMessage(String params, ResultHandler handler, long graceMs, long timeoutMs, long now,
                                               UserCenterAccsPlugin owner, HybridPageController host, ValidityCheck validator) {
        // Without an available queue or a valid caller the message goes straight to its handler.
        if (!pendingCalls.isAvailable() || !checkValidity(validator)) {
            handler.onHandleResult(params);
            return;
        }
        // The web view is taken from the owner first, then from the host itself, then from the
        // host's view.
        IWVWebView webView;
        if (owner != null) {
            webView = owner.mWebView;
        } else if (host instanceof IWVWebView) {
            webView = (IWVWebView) host;
        } else {
            View hostView = host == null ? null : host.getView();
            webView = hostView instanceof IWVWebView ? (IWVWebView) hostView : null;
        }
        long deadline = now + timeoutMs;
        // A message whose deadline has already passed is never queued.
        if (webView == null || SystemClock.uptimeMillis() >= deadline) {
            handler.onHandleResult(params);
            return;
        }
        if (!registered) {
            WVPluginManager.registerPlugin("HMUserCenterACCS", interceptPlugin);
            registered = true;
        }
        PendingCall call = new PendingCall(params, handler, owner, host, webView, validator, deadline);
        // A refused enqueue falls back to running the handler directly. Both delays are clamped at
        // zero in case the time has already passed.
        if (pendingCalls.enqueue(call, owner, webView, deadline)) {
            call.timeoutTask = () -> onTimeout(timeoutMs, call, params);
            mainHandler.postDelayed(call.timeoutTask, Math.max(0L, deadline - SystemClock.uptimeMillis()));
            call.expiryTask = () -> deliverMessage(call, deadline, validator, params, owner, host);
            mainHandler.postDelayed(call.expiryTask, Math.max(0L, now + graceMs - SystemClock.uptimeMillis()));
        } else {
            handler.onHandleResult(params);
        }
    }

    /**
     * Completes with the original params; it does nothing if the call was already completed,
     * because completeCall checks remove.
     */
    private static void onTimeout(long timeoutMs, PendingCall pending, String params) {
        completeCall(pending, params);
    }

    private static void deliverMessage(PendingCall pending, long deadline, ValidityCheck validator, String params,
                                       UserCenterAccsPlugin owner, HybridPageController host) {
        // Only the queue head is delivered. A call behind another returns here and stays queued
        // until its timeout or another completion path.
        if (pendingCalls.peek() != pending) {
            return;
        }
        if (SystemClock.uptimeMillis() >= deadline || !checkValidity(validator)) {
            completeCall(pending, params);
            return;
        }
        try {
            if (owner != null) {
                if (owner.isWebViewAttached()) {
                    // The call is marked dispatched before the page is notified, and a detached
                    // target completes it with its original params instead.
                    pendingCalls.markDispatched(pending);
                    owner.notifyWebView(params);
                } else {
                    completeCall(pending, params);
                }
            } else if (isViewAttached(host)) {
                pendingCalls.markDispatched(pending);
                host.sendEvent("notifyUserCenterAccsMsgReceived", params);
            } else {
                completeCall(pending, params);
            }
        } catch (Throwable ignored) {
            // Any throw during delivery completes the call with its original params, so the
            // handler still runs.
            completeCall(pending, params);
        }
    }

    /**
     * Handles the page's answer to a pending message: it is passed on unchanged on any failure,
     * dropped if the page intercepted it, and otherwise passed on with the page's bottom margin.
     */
    private static void deliverPendingResult(String json, WVCallBackContext callbackContext) {
        // With no head call, or a queue not active for the answering web view at this moment, the
        // page is simply acknowledged. The head is completed here only if its deadline has already
        // passed.
        PendingCall pending = pendingCalls.peek();
        if (pending == null || !pendingCalls.isActiveFor(callbackContext.getWebview(), SystemClock.uptimeMillis())) {
            callbackContext.success();
            if (pending != null && SystemClock.uptimeMillis() >= pending.deadline) {
                completeCall(pending, pending.params);
            }
            return;
        }
        if (SystemClock.uptimeMillis() >= pending.deadline || !checkValidity(pending.validator)
                || (pending.owner != null ? !pending.owner.isWebViewAttached() : !isViewAttached(pending.host))) {
            callbackContext.success();
            completeCall(pending, pending.params);
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            String intercept = null;
            // When isIntercept is "1", intercept stays null and the handler receives null.
            // Otherwise the original params gain marginBounds.bottom = dpToPx(bottomMargin); for
            // example, {"bottomMargin":20} gives the pixel value of 20 dp, and a missing margin
            // gives 0.
            if (!"1".equals(result.optString("isIntercept"))) {
                JSONObject params = new JSONObject(pending.params);
                JSONObject bounds = new JSONObject();
                bounds.put("bottom", DensityUtils.dpToPx((float) result.optInt("bottomMargin")));
                params.put("marginBounds", bounds);
                intercept = params.toString();
            }
            callbackContext.success();
            completeCall(pending, intercept);
        } catch (Exception ignored) {
            // An unparsable answer is reported to the page as a parameter error, while the handler
            // still gets the original params.
            callbackContext.error(android.taobao.windvane.jsbridge.WVResult.RET_PARAM_ERR);
            completeCall(pending, pending.params);
        }
    }

    private static void finishPending(UserCenterAccsPlugin owner) {
        // Posting to the main thread keeps the lookup and completion on the same thread as the
        // queued tasks.
        runOnMainThread(() -> removePendingFor(owner));
    }

    private static void removePendingFor(UserCenterAccsPlugin owner) {
        PendingCall call = pendingCalls.findByOwner(owner);
        if (call != null) {
            completeCall(call, call.params);
        }
    }

    /**
     * Calls already removed return early, so each call's handler runs at most once whichever path
     * gets here first.
     */
    private static void completeCall(PendingCall pending, String params) {
        if (!pendingCalls.remove(pending)) {
            return;
        }
        mainHandler.removeCallbacks(pending.timeoutTask);
        mainHandler.removeCallbacks(pending.expiryTask);
        // Errors from the web view step are swallowed, so the handler below still runs.
        if (pending.webView instanceof HMWebView) {
            try {
                ((HMWebView) pending.webView).addJsObject("HMUserCenterACCS", null);
            } catch (Throwable ignored) {
            }
        }
        pending.handler.onHandleResult(params);
    }

    public boolean notifyWebView(String payload) {
        // Returns false without firing when the web view is not attached.
        if (!isWebViewAttached()) {
            return false;
        }
        mWebView.fireEvent("notifyUserCenterAccsMsgReceived", payload);
        return true;
    }

}
