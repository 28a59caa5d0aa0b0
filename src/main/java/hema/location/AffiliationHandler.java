/*
 * Restores a user's business-affiliation record from the server and acts on the result.
 * handleBusinessAffiliation picks one of three triggers in order: a new install, a debug config
 * switch, or a deep link carrying business_affiliation_source. It passes the source and deep link
 * to requestAffiliation, which loads the user agent, fetches the device key and client IP, and
 * sends an MTOP request whose parsed reply reaches an AffiliationCallback. Successful callbacks
 * report an activation through sendActivationTrack and then either open the returned URL or show a
 * floating back button for the back URL found in the deep link. The user agent and the single
 * float view are held in static fields shared by all calls.
 */
package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;
import com.garroto.applink.mtop.MtopWdkMammothQueryActionEventRequest;
import com.garroto.applink.mtop.bean.BackButtonMaterial;
import com.garroto.applink.mtop.bean.BusinessAffiliationData;
import com.garroto.applink.view.OutsourceMediaBackButton;
import com.garroto.hippo.buzz2.track.BehaviorTracker;
import com.garroto.hippo.device.DeviceKeyCallback;
import com.garroto.hippo.device.DeviceProfile;
import com.garroto.hippo.nav.NavBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AffiliationHandler implements AffiliationAction {

    /**
     * Filled by loadUserAgent and read by getCachedUserAgent. It stays "" until the first load, so
     * a reader that runs before requestAffiliation's first task sees "".
     */
    private static String userAgent = "";

    /**
     * The one back button currently held, or null. showFloatView dismisses any previous one before
     * replacing it, and the click handler clears it.
     */
    private static OutsourceMediaBackButton floatView;

    /**
     * Returns the argument so the call can be used inline. Passing null clears the reference
     * without dismissing the view.
     */
    public static OutsourceMediaBackButton setFloatView(OutsourceMediaBackButton floatView) {
        AffiliationHandler.floatView = floatView;
        return floatView;
    }

    /**
     * Does nothing unless backUrl is non-empty and material is non-null and valid (see
     * showFloatView).
     */
    public static void showBackButton(final String backUrl, final BackButtonMaterial material) {
        showFloatView(backUrl, material);
    }

    /**
     * isAppFirstInstall only sets the isActivated param of the SPM event. An empty source or
     * missing event context makes the call do nothing.
     */
    public static void reportActivation(final boolean isAppFirstInstall,
                                        final String source,
                                        final BusinessAffiliationData data) {
        sendActivationTrack(isAppFirstInstall, source, data);
    }

    /**
     * Only checks that source is non-null and non-empty, so any other string is accepted.
     */
    public static boolean hasValidSource(final String source) {
        return isSourceValid(source);
    }

    /**
     * Does not trigger loading; use getUserAgent when a value is required.
     */
    public static String getCachedUserAgent() {
        return userAgent;
    }

    /**
     * On first use it may create a WebView to read its default user agent string; later calls
     * return the cached value.
     */
    public static String getUserAgent() {
        return loadUserAgent();
    }

    public static OutsourceMediaBackButton getFloatView() {
        return floatView;
    }

    /**
     * Tries three triggers in fixed order and stops at the first that applies: a new install not
     * yet handled by AppLinkHandler, then the debug_business_affiliation switch, then a deep link
     * on the deep-link activity. Returns true when a restore request was started or the deep link
     * was already consumed. Returns false when nothing applies or the inner link is empty. The
     * request itself completes later on the callback.
     */
    @Override
    public boolean handleBusinessAffiliation() {
        // new install: ask the server to restore the affiliation without a deep link
        if (ActivityStack.isNewInstall() && !AppLinkHandler.handled) {
            // There is no source and no deep link, so the features carry only ip and scene
            // "downloadReduction", and the back URL passed to onSuccess is "".
            requestAffiliation(null, null, new AffiliationCallback() {
                @Override
                public void onSuccess(BusinessAffiliationData data, String backUrl) {
                    // Logged before the source check, so every reply that parsed into valid data
                    // is recorded even when no activation follows.
                    SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("media_reduction")
                            .setControlId("exist_for_new_install")
                            .setSpmSite("a211289.8200879")
                            .setSpmModule("media")
                            .setSpmPosition("reduction")
                            .putParam("new_install", ActivityStack.isNewInstall() ? "1" : "0")
                            .putParam("response", JSON.toJSONString(data))
                            .putParam("oaid", StringCodec.nullToEmpty(DeviceProfile.getDeviceKeyCached()))
                            .sendEvent("19999");
                    // A reply without a source is recorded above but is neither reported as an
                    // activation nor opened.
                    if (hasValidSource(data.getBusinessAffiliationSource())) {
                        reportActivation(true, data.getBusinessAffiliationSource(), data);
                        if (!TextUtils.isEmpty(data.getUrl())) {
                            if (AffiliationConfig.isShareIdReflowEnabled()) {
                                // Parses the share id out of the returned URL before opening it,
                                // and only when the reflow switch is on (default on).
                                ShareLinkParser.shareFromUrl(data.getUrl());
                            }
                            // Navigates with the application context rather than with an activity.
                            NavBuilder.from(AppContextHolder.getContext()).openString(data.getUrl());
                        }
                    }
                }

                @Override
                public void onFailure(final MtopResponse response) {
                    // response.getDataJsonObject() may be null, in which case an empty response
                    // param is sent.
                    SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("media_reduction")
                            .setControlId("not_exist_for_new_install")
                            .setSpmSite("a211289.8200879")
                            .setSpmModule("media")
                            .setSpmPosition("reduction")
                            .putParam("new_install", ActivityStack.isNewInstall() ? "1" : "0")
                            .putParam("response", response.getDataJsonObject() == null ? "" : response.getDataJsonObject().toString())
                            .putParam("oaid", StringCodec.nullToEmpty(DeviceProfile.getDeviceKeyCached()))
                            .sendEvent("19999");
                }
            });
            return true;
        }

        // debug switch forces a server restore on the current activity
        if (!AppLinkHandler.handled && ConfigCenter2.getInstance().getBoolean("hm_police", "debug_business_affiliation", false)) {
            final Activity topActivity = ActivityStack.getCurrentActivity();
            if (topActivity != null) {
                topActivity.getIntent();
                // topActivity is captured as final, so the reply navigates from the activity that
                // was current when the request started.
                requestAffiliation(null, null, new AffiliationCallback() {
                    @Override
                    public void onSuccess(BusinessAffiliationData data, String backUrl) {
                        if (hasValidSource(data.getBusinessAffiliationSource())) {
                            reportActivation(true, data.getBusinessAffiliationSource(), data);
                            if (!TextUtils.isEmpty(data.getUrl())) {
                                NavBuilder.from(topActivity).openString(data.getUrl());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final MtopResponse response) {
                    }
                });
                // With no current activity this branch falls through to the deep-link check
                // instead of returning.
                return true;
            }
        }

        // The deep link is read from the activity that ActivityStack reports as the deep-link one,
        // which need not be the current activity.
        Activity topActivity = ActivityStack.getDeepLinkActivity();
        Intent intent = topActivity != null ? topActivity.getIntent() : null;
        if (intent != null) {
            final String dpLink = intent.getDataString();
            if (!TextUtils.isEmpty(dpLink)) {
                // A link already handled on this activity returns true without a second request,
                // so a repeated call does not restore twice.
                if (DeepLinkHelper.isConsumed(topActivity)) {
                    return true;
                }
                // The source parameter is looked up in the inner link extracted from the deep
                // link, not in the outer link. A source present only on the outer link is ignored.
                String dpTarget = DeepLinkHelper.extractInnerLink(dpLink);
                if (TextUtils.isEmpty(dpTarget)) {
                    return false;
                }
                final Uri uri = Uri.parse(dpTarget);
                final String source = uri.getQueryParameter("business_affiliation_source");
                if (isSourceValid(source)) {
                    // Marked consumed before the async request starts, so a call that arrives
                    // while the request is in flight hits the isConsumed check above.
                    DeepLinkHelper.markConsumed(topActivity);
                    // The full outer dpLink is passed rather than the inner target, so
                    // requestAffiliation can search both levels for a back URL.
                    requestAffiliation(source, dpLink, new AffiliationCallback() {
                        @Override
                        public void onSuccess(final BusinessAffiliationData data, String backUrl) {
                            SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("media_reduction")
                                    .setControlId("exist_for_old_user")
                                    .setSpmSite("a211289.8200879")
                                    .setSpmModule("media")
                                    .setSpmPosition("reduction")
                                    .putParam("new_install", ActivityStack.isNewInstall() ? "1" : "0")
                                    .putParam("response", JSON.toJSONString(data))
                                    .putParam("dpLink", StringCodec.nullToEmpty(dpLink))
                                    .putParam("backUrl", StringCodec.nullToEmpty(backUrl))
                                    .putParam("oaid", StringCodec.nullToEmpty(DeviceProfile.getDeviceKeyCached()))
                                    .sendEvent("19999");
                            // Reported with isAppFirstInstall false, and with the source taken
                            // from the deep link rather than from the server data.
                            reportActivation(false, source, data);
                            // The back URL comes from the deep link, not from the server reply;
                            // showBackButton ignores an empty one.
                            showBackButton(backUrl, data.getBackButtonMaterial());
                        }

                        @Override
                        public void onFailure(final MtopResponse response) {
                            JSONObject eventData = new JSONObject();
                            eventData.put("ua", getCachedUserAgent());
                            // The failure report carries the cached user agent as a JSON payload
                            // together with the raw response.
                            NavMonitor.reportFailure("applink", "serverRestore", "1001", "KEY_PARAM_IS_MISSING", eventData.toJSONString(), response);
                            SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("media_reduction")
                                    .setControlId("not_exist_for_old_user")
                                    .setSpmSite("a211289.8200879")
                                    .setSpmModule("media")
                                    .setSpmPosition("reduction")
                                    .putParam("new_install", ActivityStack.isNewInstall() ? "1" : "0")
                                    .putParam("dpLink", StringCodec.nullToEmpty(dpLink))
                                    .putParam("response", response.getDataJsonObject() == null ? "" : response.getDataJsonObject().toString())
                                    .putParam("oaid", StringCodec.nullToEmpty(DeviceProfile.getDeviceKeyCached()))
                                    .sendEvent("19999");
                        }
                    });
                    // Returns true even though the outcome is still pending.
                    return true;
                }
            }
        }
        // Reached when there is no intent, the deep link is empty, or the inner link has no
        // source.
        return false;
    }

    /**
     * Runs in three hops. A task loads the user agent, a second TaskExecutor task asks
     * DeviceProfile for the device key, and the request is built only inside that callback.
     * Because getUserAgent finishes before the second task is queued, getCachedUserAgent is
     * already filled when setUa reads it. source and dpLink may be null, and a null callback is
     * simply skipped.
     */
    private static void requestAffiliation(final String source, final String dpLink, final AffiliationCallback callback) {
        TaskExecutor.postTaskImmediate(new NamedTask("ensureUserAgentInitialization") {
            @Override
            public void run() {
                getUserAgent();
                TaskExecutor.execute(new NamedTask("") {
                    @Override
                    public void run() {
                        DeviceProfile.requestDeviceKey(new DeviceKeyCallback() {
                            @Override
                            public void onDeviceKey(final String oaid) {
                                MtopWdkMammothQueryActionEventRequest request = new MtopWdkMammothQueryActionEventRequest();
                                request.setUa(getCachedUserAgent());
                                // An empty oaid leaves the field unset rather than sending "".
                                if (!TextUtils.isEmpty(oaid)) {
                                    request.setOaid(oaid);
                                }
                                // Serialized as a JSON object string into the request's features.
                                // Only non-empty values are added.
                                HashMap<String, String> features = new HashMap<>();
                                if (!TextUtils.isEmpty(source)) {
                                    features.put("source", source);
                                }
                                String ip = ClientIpFetcher.getClientIp();
                                if (!TextUtils.isEmpty(ip)) {
                                    features.put("ip", ip);
                                }
                                // scene is the only feature that is always present:
                                // "downloadReduction" for a new install, otherwise
                                // "directReduction".
                                features.put("scene", ActivityStack.isNewInstall() ? "downloadReduction" : "directReduction");
                                // Stays "" when there is no dpLink or no key matches, and
                                // onSuccess then receives "".
                                String backUrl = "";
                                if (!TextUtils.isEmpty(dpLink)) {
                                    features.put("dpLink", dpLink);
                                    String backUrlKeyString = AffiliationConfig.getBackUrlKeys();
                                    if (!TextUtils.isEmpty(backUrlKeyString)) {
                                        // The pipe is escaped because split takes a regex. The
                                        // default string yields three keys: btnBackurl, backurl
                                        // and backXHS.
                                        String[] backUrlKeys = backUrlKeyString.split("\\|");
                                        // Searches the outer deep link first, and searches the
                                        // inner link only when none of the keys match there.
                                        backUrl = DeepLinkHelper.findBackUrl(Uri.parse(dpLink), backUrlKeys);
                                        if (TextUtils.isEmpty(backUrl)) {
                                            String innerLink = DeepLinkHelper.extractInnerLink(dpLink);
                                            if (!TextUtils.isEmpty(innerLink)) {
                                                // 如果backUrl为空，解析内嵌链接里面的backUrl
                                                backUrl = DeepLinkHelper.findBackUrl(Uri.parse(innerLink), backUrlKeys);
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(backUrl)) {
                                        features.put("backurl", backUrl);
                                    }
                                }
                                request.setFeatures(JSON.toJSONString(features));
                                // Copied into a final local because the anonymous callback below
                                // can only capture effectively final variables.
                                final String finalBackUrl = backUrl;
                                MtopRequestBuilder2.build(request, new MtopCallback2() {
                                    @Override
                                    public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                                        // The body is expected as {"data":{"value":"..."}}, where
                                        // value is itself a JSON string of
                                        // BusinessAffiliationData, so the body is parsed twice.
                                        JSONObject json = JSON.parseObject(new String(response.getBytedata()));
                                        try {
                                            if (json.containsKey("data")) {
                                                JSONObject data = json.getJSONObject("data");
                                                if (data != null && data.containsKey("value")) {
                                                    String value = data.getString("value");
                                                    BusinessAffiliationData businessAffiliationData = JSON.parseObject(value, BusinessAffiliationData.class);
                                                    // Only data that passes isValid counts as success;
                                                    // anything else falls through to onFailure below.
                                                    if (businessAffiliationData != null && businessAffiliationData.isValid()) {
                                                        if (callback != null) {
                                                            callback.onSuccess(businessAffiliationData, finalBackUrl);
                                                        }
                                                        return;
                                                    }
                                                }
                                            }
                                        } catch (Throwable e) {
                                            // An exception while reading the reply ends here with
                                            // neither callback invoked.
                                            return;
                                        }

                                        // Reached when data or value is missing, or when the
                                        // parsed object is null or invalid.
                                        if (callback != null) {
                                            callback.onFailure(response);
                                        }
                                    }

                                    @Override
                                    public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {

                                    }

                                    @Override
                                    public ServerConfig getAlarmMonitorParam(boolean systemError, final MtopResponse response) {
                                        return null;
                                    }

                                }).start();
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Accepts any non-empty string; null and "" are invalid.
     */
    private static boolean isSourceValid(String source) {
        return !TextUtils.isEmpty(source);
    }

    /**
     * A WebView is created only when the cache is empty. Its default user agent string is stored
     * in userAgent and the view is destroyed at once. If that string is empty, the next call
     * creates a WebView again.
     */
    private static String loadUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            WebView view = new WebView(AppContextHolder.getContext());
            userAgent = view.getSettings().getUserAgentString();
            view.destroy();
        }
        return userAgent;
    }

    private static void sendActivationTrack(final boolean isAppFirstInstall,
                                            final String source,
                                            final BusinessAffiliationData data) {
        // Returns before any work when the source is empty or the data has no event context, so
        // nothing is tracked and no global property is set.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        if (data == null || data.getEventContext() == null) {
            return;
        }
        // The tracking work runs as a TaskExecutor task, not inline in the caller.
        TaskExecutor.execute(new NamedTask("") {
            @Override
            public void run() {
                // Entries with an empty value are removed from the map that getEventContext
                // returned. For example, {a:"1", b:""} becomes {a:"1"}. If every value is empty
                // the map ends up empty and the attachment is left out below.
                Map<String, String> attachment = data.getEventContext();
                // 移除所有value为空的entry
                if (CollectionUtils.isNotEmpty(attachment)) {
                    Iterator<Map.Entry<String, String>> it = attachment.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        if (TextUtils.isEmpty(entry.getValue())) {
                            it.remove();
                        }
                    }
                }
                // 判断是否是广告业务, 默认是广告业务
                boolean isAdsBusiness = true;
                // The placement counts as advertising unless attributes is a JSON object whose
                // report value prints as "false". {"report":false} and {"report":"false"} both
                // give false. {"report":"no"}, a missing report key, or unparseable attributes
                // keep true.
                if (!TextUtils.isEmpty(data.getAttributes())) {
                    try {
                        Map<String, Object> attributes = JSON.parseObject(data.getAttributes(), Map.class);
                        if (attributes.containsKey("report")) {
                            isAdsBusiness = !TextUtils.equals(String.valueOf(attributes.get("report")), "false");
                        }
                    } catch (Throwable ignore) {
                    }
                }
                // Reads the OAID through OaidHelper here, rather than the cached device key used
                // by the other SPM events.
                String oaid = OaidHelper.getOaid(AppContextHolder.getContext());
                Map<String, Object> args = new HashMap<>();
                args.put("business_affiliation_source", source);
                args.put("business_affiliation_eventId", data.getEventId());
                if (CollectionUtils.isNotEmpty(attachment)) {
                    args.put("business_affiliation_attachment", attachment);
                }
                args.put("is_media_advertisement_placement", isAdsBusiness ? "true" : "false");
                args.put("new_install", ActivityStack.isNewInstall() ? "true" : "false");

                // Sends the activation as a custom "activate" event on Page_Buzz, with the args
                // map as its JSON payload.
                BehaviorTracker.trackPage(
                        "Page_Buzz",
                        null,
                        "custom",
                        "activate",
                        null,
                        new JSONObject(args));
                // These are set as global properties on the default tracker, so they remain set
                // after this event.
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("business_scene_type", "flow_outbound_ads");
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("is_media_advertisement_placement", isAdsBusiness ? "true" : "false");
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("business_affiliation_source", source);
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("business_affiliation_eventId", data.getEventId());
                // The attachment is only set when non-empty. A value set by an earlier call is not
                // cleared here.
                if (CollectionUtils.isNotEmpty(attachment)) {
                    UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("business_affiliation_attachment", JSON.toJSONString(attachment));
                }
                // isActivated carries isAppFirstInstall, while new_install is read from
                // ActivityStack at send time.
                SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("Page_Buzz")
                        .setCustomKey("activate")
                        .setSpmSite("a211289.28272093")
                        .setSpmModule("activate")
                        .setSpmPosition("0")
                        .putParam("new_install", ActivityStack.isNewInstall() ? "1" : "0")
                        .putParam("isActivated", isAppFirstInstall ? "1" : "0")
                        .putParam("oaid", StringCodec.nullToEmpty(oaid))
                        .sendEvent("19999");
            }
        });
    }

    /**
     * Does nothing without a back URL or valid material. Otherwise it replaces any existing
     * button, so floatView holds at most one.
     */
    private static void showFloatView(final String backUrl, final BackButtonMaterial material) {

        if (TextUtils.isEmpty(backUrl)) {
            return;
        }

        if (material == null || !material.isValid()) {
            return;
        }

        // Dismissed before the new one is created, so the old button does not stay on screen
        // without a reference.
        if (floatView != null) {
            floatView.dismiss();
            floatView = null;
        }

        // floatView receives the value returned by show() at the end of the chain.
        floatView = new OutsourceMediaBackButton(material).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the static field rather than a captured button, so a click after the
                // button was already dismissed and cleared does nothing.
                if (getFloatView() == null) {
                    return;
                }
                getFloatView().dismiss();
                setFloatView((OutsourceMediaBackButton) null);
                // backUrl was already checked before the button was made, so this check only
                // repeats that rule.
                if (TextUtils.isEmpty(backUrl)) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backUrl));
                    // NEW_TASK is required when starting an activity from a context that may not
                    // be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens only when some activity can handle the back URL; otherwise the click
                    // just removes the button.
                    if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                        view.getContext().startActivity(intent);
                    }
                } catch (Throwable ignore) {
                }
            }
        }).show();
    }

    /**
     * onSuccess receives a valid restore result and the back URL found in the deep link ("" when
     * there is none). onFailure receives the raw response when the reply lacks valid data.
     */
    interface AffiliationCallback {
        void onSuccess(BusinessAffiliationData data, String backUrl);

        void onFailure(MtopResponse response);
    }
}
